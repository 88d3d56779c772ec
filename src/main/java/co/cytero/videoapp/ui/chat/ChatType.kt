package co.cytero.videoapp.ui.chat

/**
 * The two looks of a chat row: a full message with name and time, or a short one-line notice.
 */
enum class ChatType(val type: Int) {
    BASE(0),
    SHORT(1)
}

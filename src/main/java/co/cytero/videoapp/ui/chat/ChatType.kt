package co.cytero.videoapp.ui.chat

/**
 * The chat rows' view types: a short row follows a message of the same author, a base row starts
 * a new author's run.
 */
enum class ChatType(val type: Int) {
    SHORT(0),
    BASE(1)
}

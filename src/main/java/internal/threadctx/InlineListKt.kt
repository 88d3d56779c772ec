/*
 * Stores zero, one or many elements in one field and allocates a list only once a second element
 * arrives.
 */
package internal.threadctx

// Holds nothing, a single element, or an ArrayList of elements
@JvmInline
internal value class InlineList<E>(private val holder: Any? = null) {

    fun addInlineList(element: E): InlineList<E> {
        return when (holder) {
            null -> InlineList(element)
            is ArrayList<*> -> {
                // Appends in place, so the old and new wrappers share one list.
                asInlineList().add(element)
                InlineList(holder)
            }
            else -> InlineList(ArrayList<E>(4).apply {
                @Suppress("UNCHECKED_CAST")
                add(holder as E)
                add(element)
            })
        }
    }

    @Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
    private inline fun asInlineList(): ArrayList<E> {
        return (holder as ArrayList<E>)
    }
}

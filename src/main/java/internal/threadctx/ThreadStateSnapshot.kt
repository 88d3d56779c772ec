/*
 * Records each ThreadContextElement with the value its updateThreadContext returned, in arrays
 * sized by the element count.
 */
package internal.threadctx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal class ThreadStateSnapshot(@JvmField val context: CoroutineContext, size: Int) {

    private var index = 0

    private val values = arrayOfNulls<Any>(size)

    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(size)

    fun append(element: ThreadContextElement<Any?>, value: Any?) {
        values[index] = value
        elements[index++] = element
    }

    fun restore(context: CoroutineContext) {
        (elements.size - 1 downTo 0).forEach {
            // Going from last to first undoes the element installed last first; every slot must
            // have been appended, or !! throws.
            elements[it]!!.restoreThreadContext(context, values[it])
        }
    }
}

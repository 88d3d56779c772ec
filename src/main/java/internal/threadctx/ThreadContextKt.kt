/*
 * Installs a coroutine context's ThreadContextElements on the current thread and later undoes
 * them. updateThreadContext returns NO_THREAD_ELEMENTS, one element's saved value, or a
 * ThreadStateSnapshot of all of them, and restoreThreadContext must be given that value together
 * with the same context.
 */
package internal.threadctx

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
internal val NO_THREAD_ELEMENTS: Symbol = Symbol("NO_THREAD_ELEMENTS")

/**
 * Folding from 0 over elements A, X and B, where only A and B are ThreadContextElements, gives 0,
 * then A, then A, then 2: no elements yield 0, one yields the element itself, and more yield a
 * count.
 */
private val countElements = { obj: Any?, element: CoroutineContext.Element ->
    if (element !is ThreadContextElement<*>) obj else (obj as? Int ?: 1).let { size ->
        if (size == 0) element else size + 1
    }
}

private val findElement = { size: ThreadContextElement<Any?>?, element: CoroutineContext.Element ->
    if (size != null) size else if (element is ThreadContextElement<*>) element as ThreadContextElement<Any?> else null
}

private val appendElement = { state: ThreadStateSnapshot, element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        val threadContextElement = element as ThreadContextElement<Any?>
        state.append(
            threadContextElement,
            threadContextElement.updateThreadContext(state.context)
        )
    }
    state
}

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    val countAll = oldState ?: context.countThreadElements()
    if (countAll === 0) return NO_THREAD_ELEMENTS
    return when (countAll) {
        is Int -> return context.fold(ThreadStateSnapshot(context, countAll), appendElement)
        else -> (countAll as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

internal fun CoroutineContext.countThreadElements(): Any = fold(0, countElements)!!

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    // With a single element, findElement picks it out of the context again.
    when (oldState) {
        is ThreadStateSnapshot -> oldState.restore(context)
        else -> context.fold(null, findElement)
            .let { (it as ThreadContextElement<Any?>).restoreThreadContext(context, oldState) }
    }
}

/*
 * Builds producer coroutines over channels with extra control over buffering and completion, using
 * kotlinx internals that the file-level suppression makes reachable. produceChannelFlow creates
 * the channel and starts the producer. The producer's body can call awaitClose to stay suspended
 * until the channel closes and then run cleanup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package channel

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun ProducerScope<*>.awaitClose(block: () -> Unit) {
    // The producer's own Job must be the current one, so a call from a child coroutine fails with
    // IllegalStateException.
    check(kotlin.coroutines.coroutineContext[Job] === this){ "awaitClose() can only be invoked from the producer context" }
    try {
        // Resumes once the channel is closed; the finally block runs block on a normal close and
        // on cancellation alike.
        suspendCancellableCoroutine { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        block.invoke()
    }
}

/**
 * Creates a [ReceiveChannel] and launches a new coroutine to produce elements for this channel.
 */
fun <E> CoroutineScope.produceChannelFlow(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    mode: BufferOverflow = BufferOverflow.SUSPEND,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((throwable: Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val channel = Channel<E>(capacity, mode)
    val newContext = newCoroutineContext(context)
    // The coroutine is itself the returned ReceiveChannel, backed by channel; the default capacity
    // of 0 with SUSPEND gives a rendezvous channel.
    val coroutine = ProducerCoroutine<E>(newContext, channel)
    // Registered before start, so a producer that finishes at once still reports its completion.
    if (onCompletion != null) coroutine.invokeOnCompletion(onCompletion::invoke)
    coroutine.start(start, coroutine, block)
    return coroutine
}

/*
 * Attaches logging side effects to each RxJava 2 stream type, writing one tagged line per
 * lifecycle event while items and errors pass on to downstream. The log variants send lines
 * through DPLog under the "Rx" tag, using the warning level for errors and the debug level for
 * everything else. The logInTest variants print the same kinds of lines to stdout instead. Every
 * line starts with "[streamName]" plus the optional message. The operators must be chained in
 * before subscribing, because their callbacks fire only for subscriptions made downstream of them.
 */
package co.cytero.extenstions.rx2

import co.cytero.core.util.DPLog
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T> Observable<T>.log(streamName: String, message: String? = null): Observable<T> {
    // A non-null message gains a leading space and null becomes empty, so streamName "users" with
    // message "load" logs "[users] load: 42", and with no message logs "[users]: 42".
    val msg = message?.let { " $it" }.orEmpty()
    return doOnNext { DPLog.dt("Rx", "[$streamName]$msg: $it") }
            .doOnError { DPLog.wt("Rx", "[$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { DPLog.dt("Rx", "[$streamName]$msg [Complete]") }
            .doOnSubscribe { DPLog.dt("Rx", "[$streamName]$msg [Subscribed]") }
            .doOnDispose { DPLog.dt("Rx", "[$streamName]$msg [Disposed]") }
}

/**
 * Flowable subscribers end a subscription by cancelling the Subscription rather than disposing it,
 * so the last hook here is doOnCancel. Items are tagged "[Event]", unlike the untagged Observable
 * lines.
 */
fun <T> Flowable<T>.log(streamName: String, message: String? = null): Flowable<T> {
    val msg = message?.let { " $it" }.orEmpty()
    return doOnNext { DPLog.dt("Rx", "[$streamName]$msg [Event]: $it") }
            .doOnError { DPLog.wt("Rx", "[$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { DPLog.dt("Rx", "[$streamName]$msg [Complete]") }
            .doOnSubscribe { DPLog.dt("Rx", "[$streamName]$msg [Subscribed]") }
            .doOnCancel { DPLog.dt("Rx", "[$streamName]$msg [Cancel]") }
}

/**
 * A Single ends with exactly one success value or one error, so there is no completion hook and
 * the success line carries the value.
 */
fun <T> Single<T>.log(streamName: String, message: String? = null): Single<T> {
    val msg = message?.let { " $it" }.orEmpty()
    return doOnSuccess { DPLog.dt("Rx", "[$streamName]$msg [Success]: $it") }
            .doOnError { DPLog.wt("Rx", "[$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnSubscribe { DPLog.dt("Rx", "[$streamName]$msg [Subscribed]") }
            .doOnDispose { DPLog.dt("Rx", "[$streamName]$msg [Disposed]") }

}

/**
 * A Maybe can succeed with a value, complete empty, or fail, and each outcome logs its own line,
 * so an empty Maybe shows "[Complete]" with no value.
 */
fun <T> Maybe<T>.log(streamName: String, message: String? = null): Maybe<T> {
    val msg = message?.let { " $it" }.orEmpty()
    return doOnSuccess { DPLog.dt("Rx", "[$streamName]$msg [Success]: $it") }
            .doOnError { DPLog.wt("Rx", "[$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { DPLog.dt("Rx", "[$streamName]$msg [Complete]") }
            .doOnSubscribe { DPLog.dt("Rx", "[$streamName]$msg [Subscribed]") }
            .doOnDispose { DPLog.dt("Rx", "[$streamName]$msg [Disposed]") }

}

/**
 * A Completable carries no values, so only subscription, disposal and terminal events are logged.
 */
fun Completable.log(streamName: String, message: String? = null): Completable {
    val msg = message?.let { " $it" }.orEmpty()
    return doOnError { DPLog.wt("Rx", "[$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { DPLog.dt("Rx", "[$streamName]$msg [Complete]") }
            .doOnSubscribe { DPLog.dt("Rx", "[$streamName]$msg [Subscribed]") }
            .doOnDispose { DPLog.dt("Rx", "[$streamName]$msg [Disposed]") }

}

/**
 * Invokes the lambda to build the text, then hands it to DPLog at debug level under the "Rx" tag.
 */
private fun logRx(message: () -> String) {
    DPLog.dt("Rx", message())
}

/**
 * Same as logRx, but writes at the warning level.
 */
private fun logRxWarn(message: () -> String) {
    DPLog.wt("Rx", message())
}

// The logInTest variants print to stdout with a timestamp and thread name instead of using DPLog.
fun <T> Observable<T>.logInTest(streamName: String, message: String? = ""): Observable<T> {
    // The default message here is "" rather than null, so msg becomes a single space and the
    // labels read "[s] : x" instead of "[s]: x".
    val msg = message?.let { " $it" }.orEmpty()
    // Each callback re-reads the clock and the current thread name, which shows the scheduler an
    // event arrives on. The doOnTerminate step sits after doOnComplete and doOnError in the chain,
    // so "[Terminate]" prints after "[Complete]" or "[Error]", and it does not print on dispose.
    return doOnNext { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
            .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
            .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
            .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
            .doOnTerminate { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Terminate]") }

}

fun <T> Maybe<T>.logInTest(streamName: String, message: String? = null): Maybe<T> {
    val msg = message?.let { " $it" }.orEmpty()
    // Success lines carry no "[Success]" tag here, and this variant has no terminate hook.
    return doOnSuccess { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
            .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
            .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
            .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }

}

fun <T> Single<T>.logInTest(streamName: String, message: String? = null): Single<T> {
    val msg = message?.let { " $it" }.orEmpty()
    // As with the Maybe variant, the success value is printed without a tag.
    return doOnSuccess { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg: $it") }
            .doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
            .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }

}

fun Completable.logInTest(streamName: String, message: String? = null): Completable {
    val msg = message?.let { " $it" }.orEmpty()
    // "[Terminate]" prints after either "[Error]" or "[Complete]", but not when the subscriber
    // disposes early.
    return doOnError { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Error]: $it: ${it.message}") }
            .doOnComplete { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Complete]") }
            .doOnSubscribe { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Subscribe]") }
            .doOnDispose { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Dispose]") }
            .doOnTerminate { println("${System.currentTimeMillis()}: [Rx] [${Thread.currentThread().name}] [$streamName]$msg [Terminate]") }
}

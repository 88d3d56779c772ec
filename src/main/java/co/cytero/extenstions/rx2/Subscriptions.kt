package co.cytero.extenstions.rx2

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject

/**
 * For streams that are not expected to fail: an error goes to RxJavaPlugins.
 */
infix fun <T> Observable<T>.subscribeNoErrors(onNext: (T) -> Unit): Disposable = subscribe { onNext(it) }

infix fun <T : Any> Observable<T>.subscribeNoErrors(subject: Subject<T>): Disposable = subscribe { subject.onNext(it) }

/**
 * Subscribes only for the side effects of the stream.
 */
fun <T> Observable<T>.subscribeNoEvents(): Disposable = subscribe { }

/**
 * Each event becomes Unit.
 */
fun <T> Observable<T>.events(): Observable<Unit> = map { Unit }

/**
 * Pairs each event with the latest event of other.
 */
fun <T, U : Any> Observable<T>.withLatestFrom(other: Observable<U>): Observable<Pair<T, U>> =
    withLatestFrom(other, io.reactivex.functions.BiFunction<T, U, Pair<T, U>> { t, u -> Pair(t, u) })

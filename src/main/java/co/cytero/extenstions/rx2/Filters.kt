package co.cytero.extenstions.rx2

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Passes only the true values.
 */
fun Observable<Boolean>.filterTrue(): Observable<Boolean> = filter { it }

/**
 * Passes an item only when the predicate holds for the latest value of other at that moment;
 * items before other's first value are dropped.
 */
fun <T : Any, U : Any> Observable<T>.filterByLatestFrom(other: Observable<U>, predicate: (U) -> Boolean): Observable<T> =
    withLatestFrom(other, BiFunction<T, U, Pair<T, U>> { item, latest -> item to latest })
        .filter { predicate(it.second) }
        .map { it.first }

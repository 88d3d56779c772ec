package com.gojuno.koptional.rxjava2

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Stand-in for Koptional's RxJava 2 extensions (not served on Maven Central): keep the values.
 */
fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> = ofType(Some::class.java).map { (it as Some<T>).value }

fun <T : Any> Single<out Optional<T>>.filterSome(): Maybe<T> = filter { it is Some<*> }.map { (it as Some<T>).value }

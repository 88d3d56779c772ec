/*
 * Adapts a Kotlin lambda to RxJava's Function interface, handing each applied value straight to
 * it.
 */
package co.cytero.videoapp.paywall.data.repository

import io.reactivex.functions.Function

internal class PayWallSubscriptionRepositoryFunctionWrapper(
    private val function: (Any) -> Any?
) : Function<Any, Any?> {
    override fun apply(t: Any): Any? {
        return function.invoke(t)
    }
}

/*
 * Turns each auth state into startup states. An auth error yields the Generic error, and Unknown
 * yields nothing. Any other state zips four requests, the consumer-based start info among them,
 * through StartupCombiner.
 */
package co.cytero.core.data

import co.cytero.core.data.auth.AuthService
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AuthStateMapper (
    private val initializer: ApplicationInitializer.Impl
) : Function<AuthService.AuthState, ObservableSource<out ApplicationInitializer.State>> {

    override fun apply(
        authState: AuthService.AuthState
    ): ObservableSource<out ApplicationInitializer.State> = when (authState) {
        AuthService.AuthState.Error ->
            Observable.just(ApplicationInitializer.State.Error.Generic)
        // never() neither emits nor completes, so no new state is published for this auth state.
        AuthService.AuthState.Unknown -> Observable.never()
        else -> Single.zip(this.initializer.remoteConfig.fetchAndActivateSettings(),
                this.initializer.getConsumer().flatMap(StartInfoMapper(this.initializer)),
                this.initializer.dataRepository.receiveStartInfo(), this.initializer.getClientInfo(),
                StartupCombiner).toObservable()
    }

}

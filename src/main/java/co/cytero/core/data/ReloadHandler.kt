package co.cytero.core.data

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import retrofit2.HttpException
import java.io.IOException

/**
 * One start (or reload): in progress until the auth state allows the start requests, then their
 * outcome; a failed request becomes the error state that tells its kind.
 */
internal class ReloadHandler(
    private val initializer: ApplicationInitializer.Impl
) : Function<Unit, ObservableSource<ApplicationInitializer.State>> {

    override fun apply(trigger: Unit): ObservableSource<ApplicationInitializer.State> =
        initializer.authService.state
            .switchMap(AuthStateMapper(initializer))
            .onErrorReturn { error ->
                when (error) {
                    is HttpException -> ApplicationInitializer.State.Error.ServerError
                    is IOException -> ApplicationInitializer.State.Error.Network
                    else -> ApplicationInitializer.State.Error.Generic
                }
            }
            .startWith(ApplicationInitializer.State.InProgress)
}

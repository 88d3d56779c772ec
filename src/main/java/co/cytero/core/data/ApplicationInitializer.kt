/*
 * Drives app startup and publishes its progress as a State stream. A reload trigger fires once on
 * construction and again on each reload() call. Each firing is switched through ReloadHandler, so
 * a newer run replaces any run still in progress. The results feed a BehaviorSubject that starts
 * at InProgress. The internal helpers are called by the mapper classes that receive this instance:
 * they load the consumer from the cache first, client info with a default on error, and directory
 * channels.
 */
package co.cytero.core.data

import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.data.auth.AuthService
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.remote.config.IRemoteConfig
import com.gojuno.koptional.rxjava2.filterSome
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

interface ApplicationInitializer {


    val state: Observable<State>

    fun reload()

    sealed class State {

        object InProgress : State ()

        object Success : State ()

        sealed class Error (val messageId : Int) : State () {

            object Generic : Error(R.string.error_request_failed)

            object ServerError : Error(R.string.error_server_failed)

            object Network : Error(R.string.error_network_unavailable)

        }

    }

    class Impl(
        internal val remoteConfig : IRemoteConfig,
        internal val authService : AuthService,
        internal val dataRepository: IDataRepository) : ApplicationInitializer {

        private val reloadTrigger = PublishSubject.create<Unit>()

        /**
         * Replays the latest state to each new subscriber, so subscribers see InProgress until the
         * first run reports.
         */
        override val state: Subject<State> = BehaviorSubject.createDefault<State>(State.InProgress)

        init {
            // Runs once on start and again on every reload, restoring the auth state first
            val stream = this.reloadTrigger.doOnNext {
                this.authService.restoreState()
            }.startWith(Unit).switchMap(ReloadHandler(this))
            stream.subscribeNoErrors(this.state)
        }

        override fun reload() = this.reloadTrigger.onNext(Unit)

        internal fun getDirectoryChannels(
            consumer: Consumer) : Single<Unit> {
            // A consumer with no directory item, or an item whose id is null, skips the request.
            val id = consumer.findDirectoryItem()?.id
            return if (id != null) {
                this.dataRepository.getDirectoryChannels(id).map(DirectoryChannelsMapper)
            } else {
                Single.just(Unit)
            }
        }

        // Uses the cached consumer if present, otherwise loads it and caches the result
        internal fun getConsumer() : Single<Consumer> = Single.fromCallable(ConsumerOptionalCallable).filterSome().switchIfEmpty(
            this.dataRepository.getConsumer().doOnSuccess(ConsumerStore))

        /**
         * Any error is replaced by a default ClientInfo, so this Single never errors, and either
         * result is stored.
         */
        internal fun getClientInfo() : Single<ClientInfo> = this.dataRepository.getClientInfo()
            .onErrorReturnItem(ClientInfo()).doOnSuccess(ClientInfoStore)

    }

}

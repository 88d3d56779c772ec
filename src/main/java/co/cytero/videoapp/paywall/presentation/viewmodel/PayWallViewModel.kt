/*
 * Exposes the paywall screen's state as RxJava streams built from the interactor. Purchase status
 * and offer data go through the injected mappers, and every exposed stream delivers on the main
 * scheduler. A purchase runs on the io scheduler, and its subscription is held in a
 * CompositeDisposable that is disposed in onCleared. A close click goes out through a subject as a
 * navigation action. Factory holds the dependencies and builds a new view model on each create
 * call from ViewModelProvider.
 */
package co.cytero.videoapp.paywall.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The paywall's offer, background video and purchase outcome; the purchase itself goes through
 * the interactor and its PurchaseService.
 */
class PayWallViewModel(
    private val interactor: PayWallInteractor,
    viewDataMapper: Mapper<PayWallSubscriptionInfo, PayWallViewData>,
    purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>,
    private val schedulers: SchedulersSet
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * A PublishSubject replays nothing, so a Close sent while no one subscribes is lost.
     */
    private val navigationSubject = PublishSubject.create<NavigationAction>()

    val purchaseStatus: Observable<PresentationPurchaseStatus> = interactor.getPurchaseStatus()
        .map { purchaseStatusMapper.map(it) }
        .observeOn(schedulers.main)

    /**
     * Only this stream moves its work, mapping included, onto io. A Maybe that completes empty
     * yields no view data at all.
     */
    val payWallViewData: Observable<PayWallViewData> = interactor.getSubscription()
        .map { viewDataMapper.map(it) }
        .toObservable()
        .subscribeOn(schedulers.io)
        .observeOn(schedulers.main)

    val videoId: Observable<Int> = interactor.getVideoId()
        .toObservable()
        .observeOn(schedulers.main)

    val navigationAction: Observable<NavigationAction> = navigationSubject

    fun buy(activity: ActivityHolder) {
        // Both handlers are empty, so a failure is not reported here. The view follows the outcome
        // through purchaseStatus.
        disposables.add(interactor.purchase(activity)
            .subscribeOn(schedulers.io)
            .subscribe({}, {}))
    }

    fun onCloseClicked() {
        navigationSubject.onNext(NavigationAction.Close)
    }

    override fun onCleared() {
        // Disposing cancels the subscription of any purchase still running. The exposed streams
        // are disposed by whoever subscribed to them.
        disposables.dispose()
        super.onCleared()
    }

    sealed class NavigationAction {
        object Close : NavigationAction()
    }

    class Factory @Inject constructor(
        private val interactor: PayWallInteractor,
        private val viewDataMapper: Mapper<PayWallSubscriptionInfo, PayWallViewData>,
        private val purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>,
        private val schedulers: SchedulersSet
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            PayWallViewModel(interactor, viewDataMapper, purchaseStatusMapper, schedulers) as T
    }
}

/*
 * Drives the pay-wall domain flow. It picks the subscription whose id equals the funnel's bundle
 * id and pairs it with the perks. It also passes the video id through from its repository. The
 * purchase status stream is built once at construction, and the same stream is handed to every
 * caller. It marks the user session as purchased whenever a Completed status passes through. Both
 * getSubscription and purchase rely on the same funnel matching.
 */
package co.cytero.videoapp.paywall.domain.interactor.impl

import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.interactor.PayWallInteractor
import co.cytero.videoapp.paywall.domain.repositories.PayWallSubscriptionRepository
import co.cytero.videoapp.paywall.domain.repositories.PayWallVideoRepository
import co.cytero.videoapp.paywall.domain.services.PerksService
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalFunnelProvider
import co.cytero.videoapp.paywall.expose.dependencies.services.ExternalUserSessionService
import co.cytero.videoapp.services.purchase.PurchaseService

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class PayWallInteractorImpl(
	private val subscriptionRepository: PayWallSubscriptionRepository,
	private val videoRepository: PayWallVideoRepository,
	private val perksService: PerksService,
	private val purchaseService: PurchaseService,
	private val funnelProvider: ExternalFunnelProvider,
	private val userSessionService: ExternalUserSessionService
) : PayWallInteractor {

	/**
	 * doOnNext runs for each status that each subscriber receives, so several subscribers may call
	 * setSubscriptionPurchased more than once for the same completion.
	 */
	private val purchaseStatus: Observable<PurchaseService.PurchaseStatus> =
		purchaseService.getStatus().doOnNext(::setSubscriptionPurchased)

	override fun getPurchaseStatus(): Observable<PurchaseService.PurchaseStatus> = purchaseStatus

	private fun setSubscriptionPurchased(status: PurchaseService.PurchaseStatus) {
		if (status is PurchaseService.PurchaseStatus.Completed) {
			userSessionService.setSubscriptionPurchased()
		}
	}

	/**
	 * Perks are fetched only after a matching subscription is found. With no match, this Maybe
	 * never emits or completes.
	 */
	override fun getSubscription(): Maybe<PayWallSubscriptionInfo> =
		getMatchedFunnelSubscription().flatMap { subscription ->
			perksService.getPerks()
				.map { perks ->
					PayWallSubscriptionInfo(subscription, perks)
				}.toMaybe()
		}

	/**
	 * The bundle id is read again for every element the list is compared against. If two
	 * subscriptions share that id, find keeps the first in list order.
	 */
	private fun getMatchedFunnelSubscription(): Maybe<PayWallSubscription> =
		subscriptionRepository.getSubscriptions()
			.flatMapMaybe { list ->
				val funnelSubscription = list.find { subscription -> subscription.id == funnelProvider.getBundleId() }
				if (funnelSubscription != null) {
					Maybe.just(funnelSubscription)
				} else {
					// Maybe.never means that when nothing matches, subscribers wait forever
					// instead of receiving an empty completion. This carries through to
					// getSubscription and purchase.
					Maybe.never()
				}
			}

	override fun getVideoId(): Maybe<Int> = videoRepository.getVideoId()

	/**
	 * This returns a Completable. Like getSubscription, it never terminates when no subscription
	 * matches the funnel bundle id.
	 */
	override fun purchase(activity: ActivityHolder): Completable {
		return getMatchedFunnelSubscription()
			.flatMapCompletable { subscription ->
				if (subscription.paymentFrequency.isNotEmpty()) {
					purchaseService.purchaseItem(
						PurchaseService.PurchaseRequest(
							activity = activity,
							productId = subscription.productId,
							subscriptionId = subscription.id,
							paymentFreq = subscription.paymentFrequency
						)
					)
				}
				Completable.complete()
			}
	}
}

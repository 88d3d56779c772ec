/*
 * Dagger module that wires the pay-wall presentation mappers. Three providers turn subscriptions
 * into strings. Two more providers feed into one of them, and they all return the same type, so
 * @Named qualifiers keep the five providers apart. The trial and full-price mappers feed the price
 * description mapper. That mapper, the buy-title mapper and the perks status mapper then feed the
 * view data mapper. Every leaf mapper needs only StringResources.
 */
package co.cytero.videoapp.paywall.di.subcomponent.modules.presentation.mappers

import co.cytero.common.patterns.Mapper
import co.cytero.common.platform.StringResources
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.presentation.viewmodel.mappers.PurchaseStatusMapper
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscription
import co.cytero.videoapp.paywall.domain.entities.PayWallSubscriptionInfo
import co.cytero.videoapp.paywall.domain.entities.Perk
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.BuyTitleMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.PayWallViewDataMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.perks.PerksStatusMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.FullPriceDescriptionMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.PriceDescriptionMapper
import co.cytero.videoapp.paywall.presentation.viewmodel.mappers.price.TrialPriceDescriptionMapper
import co.cytero.videoapp.services.purchase.PurchaseService

import dagger.Module
import dagger.Provides

import javax.inject.Named

import kotlin.jvm.JvmStatic

@Module
object ViewModelMappersModule {

	private const val PRICE_DESCRIPTION = "price_description"
	private const val TRIAL = "trial"
	private const val FULL_PRICE = "full_price"
	private const val BUY_TITLE = "buy_title"

	/**
	 * The perk status mapper needs no qualifier because this module binds only one
	 * Mapper<List<Perk>, List<PerkStatus>>.
	 */
	@JvmStatic
	@Provides
	fun providePayWallViewDataMapper(
		@Named(PRICE_DESCRIPTION) priceDescriptionMapper: Mapper<PayWallSubscription, String>,
		@Named(BUY_TITLE) buyTitleMapper: Mapper<PayWallSubscription, String>,
		perkStatusMapper: Mapper<List<Perk>, List<PerkStatus>>
	): Mapper<PayWallSubscriptionInfo, PayWallViewData> {
		return PayWallViewDataMapper(
			priceDescriptionMapper,
			buyTitleMapper,
			perkStatusMapper
		)
	}

	/**
	 * This mapper is built from the two other subscription-to-string mappers. It is itself bound
	 * under PRICE_DESCRIPTION, so the view data mapper receives it and not one of its parts.
	 */
	@JvmStatic
	@Provides
	@Named(PRICE_DESCRIPTION)
	fun providePriceDescriptionMapper(
		@Named(TRIAL) trialPriceMapper: Mapper<PayWallSubscription, String>,
		@Named(FULL_PRICE) fullPriceMapper: Mapper<PayWallSubscription, String>
	): Mapper<PayWallSubscription, String> {
		return PriceDescriptionMapper(trialPriceMapper, fullPriceMapper)
	}

	@JvmStatic
	@Provides
	@Named(TRIAL)
	fun provideTrialPriceDescriptionMapper(
		stringResources: StringResources
	): Mapper<PayWallSubscription, String> {
		return TrialPriceDescriptionMapper(stringResources)
	}

	@JvmStatic
	@Provides
	@Named(FULL_PRICE)
	fun provideFullPriceDescriptionMapper(
		stringResources: StringResources
	): Mapper<PayWallSubscription, String> {
		return FullPriceDescriptionMapper(stringResources)
	}

	@JvmStatic
	@Provides
	@Named(BUY_TITLE)
	fun provideBuyTitleMapper(
		stringResources: StringResources
	): Mapper<PayWallSubscription, String> {
		return BuyTitleMapper(stringResources)
	}

	/**
	 * A single unqualified binding is enough here because no other provider in this module returns
	 * this mapper type.
	 */
	@JvmStatic
	@Provides
	fun providePerkStatusMapper(stringResources: StringResources): Mapper<List<Perk>, List<PerkStatus>> {
		return PerksStatusMapper(stringResources)
	}

	/**
	 * No provider in this module consumes this mapper. It exists only to be injected elsewhere in
	 * the graph.
	 */
	@JvmStatic
	@Provides
	fun providePurchaseStatusMapper(
		stringResources: StringResources
	): Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus> {
		return PurchaseStatusMapper(stringResources)
	}
}

/*
 * Shows one subscription with a confirm button that either starts its purchase or, if the user
 * already owns it, just closes the screen. Injection happens in onCreate, the purchase-status
 * stream is subscribed in onViewCreated, and onActivityCreated reads the arguments, builds or
 * restores itemForBinder, binds the views and then either looks up ownership or redraws at once.
 * Purchase events toggle the spinner and, on completion, set resultCode to RESULT_OK before
 * leaving. The privacy and terms links only open after the host activity's parental gate reports
 * back through onParentalGateCompleted.
 */
package co.cytero.videoapp.ui.fragment.subscriptions

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.cytero.common.data.subscription.ISubscriptionRepository
import co.cytero.common.patterns.Mapper
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.Screen
import co.cytero.core.analytics.ScreenSelection
import co.cytero.core.api.model.Subscription
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.remote.config.IRemoteConfig
import co.cytero.videoapp.services.purchase.PurchaseService
import co.cytero.videoapp.ui.parental.gate.ParentalGateActivity
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.AnimUtil
import co.cytero.videoapp.util.UrlLinkSpan

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

/**
 * Страничка с подтвержденями покупки подписки или самого канала
 */
class ConfirmSubscriptionFragment : BaseSubscriptionsFragment() {

  /**
   * Starts as RESULT_CANCELED and becomes RESULT_OK either when a purchase completes or when
   * updateText finds the subscription already owned.
   */
  var resultCode: Int = Activity.RESULT_CANCELED
    private set

  @Inject
  lateinit var subscriptionRepository: ISubscriptionRepository

  @Inject
  lateinit var schedulers: SchedulersSet

  @Inject
  lateinit var purchaseService: PurchaseService

  @Inject
  lateinit var purchaseStatusMapper: Mapper<PurchaseService.PurchaseStatus, PresentationPurchaseStatus>

  @Inject
  lateinit var remoteConfig: IRemoteConfig

  /**
   * Assigned from the arguments in onActivityCreated; reading it earlier throws.
   */
  private lateinit var subscription: Subscription

  /**
   * Cleared in onDestroyView so the subscriptions end with the view, and disposed in onDestroy,
   * after which it accepts nothing more.
   */
  private val disposables: CompositeDisposable = CompositeDisposable()

  private lateinit var holder: SubscriptionViewHolder

  /**
   * Built from the subscription or restored from saved state, then replaced by a copy carrying the
   * ownership flag; onSaveInstanceState writes it back out.
   */
  private lateinit var itemForBinder: Item

  /**
   * Created in bindTerms only when the matching annotation exists; onParentalGateCompleted replays
   * clicks on them.
   */
  private lateinit var termsLinkSpan: UrlLinkSpan
  private lateinit var privacyLinkSpan: UrlLinkSpan
  /**
   * Once true, link clicks open their URL directly; it is not written to the saved state, so a
   * recreated fragment starts at false again.
   */
  var isCompletedParentalGate: Boolean = false

  /**
   * When set, replaces nextAnim for exit transitions only.
   */
  var exitAnim: Int? = null

  override
  fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Must run before any injected field is used, which is why it sits in onCreate ahead of the
    // view callbacks.
    CyteroApplication.getInstance().appComponent.inject(this)
  }

  override
  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_confirm_subscription, container, false)
  }

  override
  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    bindPurchaseStatus()
  }

  override
  fun onDestroyView() {
    super.onDestroyView()

    disposables.clear()
  }

  override
  fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // newInstance always sets arguments; a fragment built another way fails here.
    val args = arguments ?: throw NullPointerException("please set arguments")
    val isForceBuy = args.getBoolean(FORCE_BUY_KEY, false)
    subscription = args.getSerializable(SUBSCRIPTION_KEY) as Subscription
    // A null channel list becomes empty.
    val channels = subscription.channels?.toList() ?: emptyList()

    val itemRoot = requireView().findViewById<View>(R.id.subscription_root)
    holder = SubscriptionViewHolder(itemRoot)

    // если сохраненное состояние не задано
    if (savedInstanceState == null) {
      itemForBinder = Item(channels, subscription.planType, subscription.price, subscription.annualPrice)
    } else {
      // The restored item keeps its ownership flag, so the redraw below needs no new repository
      // lookup.
      itemForBinder = savedInstanceState.getSerializable(ITEM_FOR_BINDER_KEY) as Item
    }

    // Both binds rely on holder and itemForBinder being set just above.
    bindSubscriptionItem()
    bindTerms()

    // если сохранённое состояние не задано
    if (savedInstanceState == null) {
      initSubscriptionItem(isForceBuy, subscription)
    } else {
      updateText()
    }
  }

  override
  fun onResume() {
    super.onResume()

    AnalyticsHelper.goingToScreen(
        ScreenSelection(Screen.CONFIRM_SUBSCRIPTION)
    )
  }

  private fun bindPurchaseStatus() {
    // Each purchase status is mapped to its presentation form and handled on the main scheduler so
    // the views can be touched.
    disposables.add(purchaseService.getStatus()
        .map(purchaseStatusMapper::map)
        .observeOn(schedulers.main)
        .subscribeNoErrors { status ->
          when (status) {
            PresentationPurchaseStatus.Initiated -> {
              startLoading()
            }

            PresentationPurchaseStatus.Cancelled -> {
              finishLoading()
            }

            is PresentationPurchaseStatus.Completed -> {
              // resultCode is set before onBackPressed so it is already RESULT_OK when the
              // fragment leaves.
              finishLoading()
              AlertHelper.toast(this, status.message)
              resultCode = Activity.RESULT_OK
              activity?.onBackPressed()
            }

            is PresentationPurchaseStatus.Failed -> {
              finishLoading()
              AlertHelper.toast(this, status.message)
            }
          }
        }
    )
  }

  private fun bindSubscriptionItem() {
    holder.title.text = subscription.name
    holder.bindDescription(
      subscription.description)

    bindBundleContent(holder.bundleContent, itemForBinder)
  }

  private fun bindTerms() {
    val context = requireView().findViewById<CyteroTextView>(R.id.privacyTitle).context
    val color = ContextCompat.getColor(context, R.color.accent2)
    // The string resource must carry markup such as annotation tags so that getText returns a
    // SpannedString; a plain string would fail this cast.
    val strText = getText(R.string.confirm_privacy_title) as SpannedString
    val result = SpannableString(strText)
    val annotations = strText.getSpans(0, strText.length, Annotation::class.java)
    // Only annotations keyed "link" count, and their value picks the URL; unknown values are
    // ignored.
    val linkWords = annotations.filter { it.key == "link" }
    for (annotation in linkWords) {
      val value = annotation.value ?: continue
      when (value) {
        "privacyPolicy" -> {
          // The URL is read from remote config when the terms are bound, not when clicked.
          privacyLinkSpan = object : UrlLinkSpan(remoteConfig.getData().privacyUrl, context, color) {
            override fun onClick(widget: View) {
              // ссылка открывается только после прохождения родительского контроля
              if (isCompletedParentalGate) {
                super.onClick(widget)
              } else {
                openParentalGateScreen(PRIVACY_REQUEST)
              }
            }
          }
          // The span covers exactly the annotated range, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text
          // inserted at its edges outside it.
          result.setSpan(
            privacyLinkSpan,
            strText.getSpanStart(annotation),
            strText.getSpanEnd(annotation),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
        "termsOfServices" -> {
          termsLinkSpan = object : UrlLinkSpan(remoteConfig.getData().termsUrl, context, color) {
            override fun onClick(widget: View) {
              // ссылка открывается только после прохождения родительского контроля
              if (isCompletedParentalGate) {
                super.onClick(widget)
              } else {
                openParentalGateScreen(TERMS_REQUEST)
              }
            }
          }
          result.setSpan(
            termsLinkSpan,
            strText.getSpanStart(annotation),
            strText.getSpanEnd(annotation),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          )
        }
      }
    }

    // LinkMovementMethod is what routes taps to the spans' onClick; the transparent highlight
    // hides the pressed-link background.
    requireView().findViewById<CyteroTextView>(R.id.privacyTitle).movementMethod = LinkMovementMethod.getInstance()
    requireView().findViewById<CyteroTextView>(R.id.privacyTitle).setText(result, TextView.BufferType.SPANNABLE)
    requireView().findViewById<CyteroTextView>(R.id.privacyTitle).highlightColor = Color.TRANSPARENT
    requireView().findViewById<CyteroTextView>(R.id.privacyMessage).text = getString(R.string.confirm_privacy_message, getString(R.string.app_name))

  }

  /**
   * When the host is not a ParentalGateActivity the safe cast yields null and the call does
   * nothing.
   */
  @Suppress("SameParameterValue")
  internal fun openParentalGateScreen(requestCode: Int) {
    (activity as? ParentalGateActivity)?.openParentalGateScreen(requestCode)
  }

  /**
   * Обновление данных в зависимости от того, куплена ли данная подписка или нет
   */
  private fun initSubscriptionItem(isForceBuy: Boolean, channel: Subscription) {
    // сразу задан режим подтвержения покупки
    if (isForceBuy) {
      // Force-buy skips the ownership lookup and draws with whatever flag the freshly built item
      // carries.
      this.updateText()
      return
    }

    // Иначе какую кнопку показать зависит от того, куплена / не куплена ли подписка
    val isPurchased = AtomicBoolean(false)

    // The bundle list is flattened and filtered to this subscription's id; for example, owned
    // bundles A and B with channel.id equal to B give one match, so completion builds Item(...,
    // true) and the already-purchased view.
    disposables.add(
        subscriptionRepository.getPurchasedBundles().toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { startLoading() }
            .map { it.bundles }
            .flatMapIterable { it }
            .filter { it.bundleId == channel.id }
            .subscribe(
                { isPurchased.set(true) },
                { isPurchased.set(false) },
                {
                  itemForBinder = Item(itemForBinder, isPurchased.get())
                  updateText()
                }))
  }

  /**
   * The spinner and the confirm button swap places, so only one is visible at a time.
   */
  private fun startLoading() {
    AnimUtil.showWithFade(requireView().findViewById<ProgressBar>(R.id.loadingView))
    AnimUtil.hideWithFade(requireView().findViewById<CyteroButton>(R.id.confirmButton))
  }

  private fun finishLoading() {
    AnimUtil.hideWithFade(requireView().findViewById<ProgressBar>(R.id.loadingView))
    AnimUtil.showWithFade(requireView().findViewById<CyteroButton>(R.id.confirmButton))
  }

  /**
   * Обновление текста
   */
  private fun updateText() {
    // Called after the ownership lookup and on restore, so it ends any loading first.
    finishLoading()

    AnimUtil.showWithFade(requireView().findViewById<CyteroTextView>(R.id.confirmTitle))

    // подписка уже куплена
    if (itemForBinder.isPurchase) {
      // Owning the subscription already counts as success for the caller.
      resultCode = Activity.RESULT_OK

      requireView().findViewById<CyteroTextView>(R.id.confirmTitle).setText(R.string.already_purchase)
      requireView().findViewById<CyteroButton>(R.id.confirmButton).setOnClickListener {
        activity?.onBackPressed()
      }
      AnimUtil.hideWithFade(holder.trial)
      AnimUtil.hideWithFade(requireView().findViewById<CyteroTextView>(R.id.privacyTitle))
      AnimUtil.hideWithFade(requireView().findViewById<CyteroTextView>(R.id.privacyMessage))
    }
    // покупка
    else {
      holder.bindTrial(subscription, itemForBinder.isPurchase)

      requireView().findViewById<CyteroTextView>(R.id.confirmTitle).setText(R.string.confirm_purchase)
      requireView().findViewById<CyteroButton>(R.id.confirmButton).setOnClickListener {
        // With no payment frequency or no attached activity, the click does nothing and the
        // spinner stays hidden.
        val paymentFrequency = subscription.paymentFrequency ?: return@setOnClickListener
        val activity = activity?: return@setOnClickListener

        // The status stream hides the spinner again on Cancelled, Completed or Failed.
        startLoading()

        purchaseService.purchaseItem(PurchaseService.PurchaseRequest(
          activity = ActivityHolder.Impl(activity),
          productId = subscription.productId,
          subscriptionId = subscription.id,
          paymentFreq = paymentFrequency
        ))

        return@setOnClickListener
      }
      AnimUtil.showWithFade(holder.trial)
      AnimUtil.showWithFade(requireView().findViewById<CyteroTextView>(R.id.privacyTitle))
      AnimUtil.showWithFade(requireView().findViewById<CyteroTextView>(R.id.privacyMessage))
    }

    // Price and duration are bound from itemForBinder in both branches.
    bindPriceForSubscription(
      itemForBinder,
      requireView().findViewById<View>(R.id.subscription_root).findViewById(R.id.price),
      requireView().findViewById<View>(R.id.subscription_root).findViewById(R.id.duration))
  }

  override
  fun onSaveInstanceState(outState: Bundle) {
    // Saving the item lets a restored fragment skip the ownership lookup.
    outState.putSerializable(ITEM_FOR_BINDER_KEY, itemForBinder)
    super.onSaveInstanceState(outState)
  }

  override
  /**
   * Exiting with exitAnim set loads exitAnim; entering, or with no exitAnim, loads nextAnim. For
   * example, enter true and exitAnim set makes let yield null, so nextAnim is used. Any load
   * exception, such as nextAnim being 0 and naming no resource, falls back to super.
   */
  fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
    return try {
      AnimationUtils.loadAnimation(activity, exitAnim?.let {
          if (!enter) it else null
      } ?: nextAnim)
    } catch (e: Exception) {
      // TODO остаётся актуально?
      super.onCreateAnimation(transit, enter, nextAnim)
    }
  }

  /**
   * The flag is set first so the replayed click passes the gate and opens the URL; an unknown
   * request code only sets the flag.
   */
  fun onParentalGateCompleted(requestCode: Int) {
    isCompletedParentalGate = true
    when (requestCode) {
      TERMS_REQUEST -> termsLinkSpan.onClick(requireView().findViewById(R.id.privacyTitle))
      PRIVACY_REQUEST -> privacyLinkSpan.onClick(requireView().findViewById(R.id.privacyTitle))
    }
  }

  override
  fun onDestroy() {
    super.onDestroy()
    // Final release; the container cannot be reused after this.
    disposables.dispose()
  }

  companion object {

    /**
     * Sent to the host's parental gate and echoed back to onParentalGateCompleted to pick the
     * link.
     */
    const val TERMS_REQUEST = 5322
    const val PRIVACY_REQUEST = 5323

    private const val FORCE_BUY_KEY = "force_buy_key"
    private const val SUBSCRIPTION_KEY = "subscription_key"
    private const val ITEM_FOR_BINDER_KEY = "item_for_binder_key"

    /**
     * Packs the subscription and the force-buy flag into the arguments that onActivityCreated
     * requires; isForceBuy defaults to false.
     */
    @JvmStatic
    fun newInstance(subscription: Subscription, isForceBuy: Boolean = false): ConfirmSubscriptionFragment {
      return ConfirmSubscriptionFragment().apply {
        arguments = Bundle().apply {
          putSerializable(SUBSCRIPTION_KEY, subscription)
          putBoolean(FORCE_BUY_KEY, isForceBuy)
        }
      }
    }
  }
}

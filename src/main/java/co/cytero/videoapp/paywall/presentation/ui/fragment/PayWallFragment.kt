/*
 * Shows the paywall screen: a title, a price line, a perk list and a looping background video,
 * with buy and close buttons. Injection in onAttach supplies the view-model factory. onViewCreated
 * binds the views, creates a player and subscribes to four view-model streams, all held in one
 * CompositeDisposable. The purchase status drives the loading indicator and the buttons. A
 * completed purchase or a close action is passed on to the host activity's onPayWallResult.
 * onDestroyView clears the subscriptions and stops the player, so each new view sets all of this
 * up again.
 */
package co.cytero.videoapp.paywall.presentation.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.cytero.common.presentation.models.PresentationPurchaseStatus
import co.cytero.core.util.ActivityHolder
import co.cytero.videoapp.R
import co.cytero.videoapp.paywall.di.PayWallComponentFactory
import co.cytero.videoapp.paywall.presentation.entities.PayWallViewData
import co.cytero.videoapp.paywall.presentation.entities.PerkStatus
import co.cytero.videoapp.paywall.presentation.ui.activity.IPayWallActivity
import co.cytero.videoapp.paywall.presentation.ui.view.PayWallPerkView
import co.cytero.videoapp.paywall.presentation.viewmodel.PayWallViewModel
import co.cytero.videoapp.playback.local.PlayerFactory
import co.cytero.videoapp.playback.local.CyteroExoPlayer
import co.cytero.videoapp.playback.local.CyteroLocalPlayer
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.ui.util.AlertHelper
import co.cytero.videoapp.ui.view.CyteroPlayerView
import co.cytero.videoapp.ui.view.CyteroTextView
import co.cytero.videoapp.util.AnimUtil
import co.cytero.videoapp.util.toDp
import co.cytero.videoapp.util.unsafeLazy
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PayWallFragment : BaseFragment() {

    companion object {
        fun newIntent(): PayWallFragment = PayWallFragment()

        /**
         * Both values are in dp and are turned into pixels with toDp when the perk views are
         * built.
         */
        private const val PERK_LEFT_PADDING = 16
        private const val PERK_BOTTOM_MARGIN = 64
    }

    private lateinit var player: CyteroLocalPlayer
    /**
     * onDestroyView empties it with clear rather than dispose, so the same container can take new
     * subscriptions when the view is created again.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * It is built on first access, which needs viewModelFactory to be injected already; onAttach
     * does this before any view callback.
     */
    private val viewModel: PayWallViewModel by unsafeLazy {
        ViewModelProvider(this, viewModelFactory).get(PayWallViewModel::class.java)
    }

    private lateinit var closeButton: ImageView
    private lateinit var buyButton: Button
    private lateinit var perksContainer: ViewGroup
    private lateinit var scrollableContentContainer: ViewGroup
    private lateinit var titleView: TextView
    private lateinit var videoView: CyteroPlayerView

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory is set before anything later in the
        // lifecycle reads viewModel.
        PayWallComponentFactory.getInstance()
            .payWallSubcomponentBuilder()
            .build()
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pay_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton = view.findViewById(R.id.closeButton)
        buyButton = view.findViewById(R.id.buyButton)
        perksContainer = view.findViewById(R.id.perksContainer)
        scrollableContentContainer = view.findViewById(R.id.scrollableContentContainer)
        titleView = view.findViewById(R.id.titleView)

        videoView = view.findViewById(R.id.playerView)

        closeButton.setOnClickListener {
            viewModel.onCloseClicked()
        }

        buyButton.setOnClickListener {
            // requireActivity throws if the fragment is detached; a click can only arrive while
            // the view, and so the activity, exists.
            viewModel.buy(ActivityHolder.Impl(this.requireActivity()))
        }

        // A new player for each view; onDestroyView stops it and releases it only when it is an
        // CyteroExoPlayer.
        player = PlayerFactory.createPlayer(requireContext(), null)

        // Initiated shows progress and disables both buttons, so the user cannot close or buy
        // again during a purchase. Failed and Cancelled turn the buttons back on. Completed leaves
        // them off while the activity is asked to finish with RESULT_OK. Any other status only
        // hides the progress.
        compositeDisposable.add(viewModel.purchaseStatus
            .subscribe { status ->
                when (status) {
                    is PresentationPurchaseStatus.Initiated -> {
                        showLoadingProgress()
                        setButtonsEnabledState(false)
                    }
                    else -> {
                        hideLoadingProgress()
                        when (status) {
                            is PresentationPurchaseStatus.Completed -> {
                                AlertHelper.toast(this, status.message)
                                // If the host activity is not an IPayWallActivity, the call
                                // returns null and nothing more happens.
                                getPayWallActivity()?.onPayWallResult(Activity.RESULT_OK)
                            }
                            is PresentationPurchaseStatus.Failed -> {
                                setButtonsEnabledState(true)
                                AlertHelper.toast(this, status.message)
                            }
                            is PresentationPurchaseStatus.Cancelled -> {
                                setButtonsEnabledState(true)
                            }
                            else -> {}
                        }
                    }
                }
            })

        compositeDisposable.add(viewModel.payWallViewData
            .subscribe { payWallViewData ->
                onSubscriptionInfoReceived(payWallViewData)
            })

        compositeDisposable.add(viewModel.videoId
            .subscribe { videoId ->
                showBackgroundVideo(videoId)
            })

        compositeDisposable.add(viewModel.navigationAction
            .subscribe { action ->
                when (action) {
                    is PayWallViewModel.NavigationAction.Close -> {
                        // A close is reported as a cancel, the same as a back press in the
                        // activity.
                        getPayWallActivity()?.onPayWallResult(Activity.RESULT_CANCELED)
                    }
                }
            })
    }

    private fun setButtonsEnabledState(isEnabled: Boolean) {
        closeButton.isEnabled = isEnabled
        buyButton.isEnabled = isEnabled
    }

    private fun onSubscriptionInfoReceived(payWallViewData: PayWallViewData) {
        // The buy button fades in only after its title and the perks are set.
        titleView.setText(payWallViewData.title)
        // The price view is looked up on each emission instead of being kept in a field.
        requireView().findViewById<CyteroTextView>(R.id.priceDescription)
            .setText(payWallViewData.priceDescription)
        buyButton.setText(payWallViewData.buyButtonTitle)

        addPerkViews(payWallViewData.perks)

        AnimUtil.showWithFade(buyButton)
    }

    /**
     * videoRes is a resource id. The method returns at once if the fragment has no context.
     */
    private fun showBackgroundVideo(videoRes: Int) {
        val context = context ?: return

        // Clearing the static background lets the video show through behind the content.
        scrollableContentContainer.setBackgroundResource(0)
        videoView.setZoomResizeMode()

        player.initRawLoopedPlayback(context, videoRes)
        player.setPlaybackPlayerView(videoView)
    }

    private fun addPerkViews(perks: List<PerkStatus>) {
        // Removing the old views first means repeated emissions replace the perks instead of
        // adding to them.
        perksContainer.removeAllViews()

        // All views are built first and then added in list order. For example, three perks give
        // three views, each with 16 dp of left padding and a 64 dp bottom margin. Only
        // PerkStatus.Highlighted entries are highlighted.
        perks.map { perk ->
            val context = requireContext()
            PayWallPerkView(context).apply {
                if (perk is PerkStatus.Highlighted) setHighlighted(true)
                setTitle(perk.title)

                setPadding(PERK_LEFT_PADDING.toDp(context), 0, 0, 0)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 0, 0, PERK_BOTTOM_MARGIN.toDp(context))
                }
            }
        }.also { perkViews ->
            perkViews.forEach {
                perksContainer.addView(it)
            }
        }
    }

    /**
     * The safe cast gives null when the activity is missing or is another type.
     */
    private fun getPayWallActivity(): IPayWallActivity? = activity as? IPayWallActivity

    /**
     * requireView throws if this is called while no view exists.
     */
    override fun getLoadingProgressView(): View = requireView().findViewById(R.id.progress)

    override fun onDestroyView() {
        // Subscriptions are cleared before the player stops, so no later emission can reach the
        // player or the views it is tearing down.
        compositeDisposable.clear()
        player.stop()
        (player as? CyteroExoPlayer)?.release()
        super.onDestroyView()
    }
}

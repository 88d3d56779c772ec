/*
 * Shows a live event that has not started yet: poster, title, state text, countdown subtitle,
 * description and a pre-order button. A presenter drives all of it through the
 * ILiveEventInactiveView callbacks. newInstance stores the channel and video-item uids in the
 * fragment arguments, and createPresenter hands that whole bundle to LiveEventInactivePresenter.
 * Views are bound in onCreateView before any presenter callback can reach them. onViewCreated then
 * subscribes to session user-info changes so the presenter can re-evaluate, and button and toolbar
 * share clicks are forwarded to the presenter.
 */
package co.cytero.tvapp.ui.liveevent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.liveevent.inactive.ILiveEventInactivePresenter
import co.cytero.videoapp.ui.liveevent.inactive.ILiveEventInactiveView
import co.cytero.videoapp.ui.liveevent.inactive.LiveEventInactivePresenter
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.util.AnimUtil

class LiveEventInactiveFragment : BasePresenteredFragment<MainRouter, ILiveEventInactivePresenter>(), ILiveEventInactiveView {

    @BindView(R.id.poster)
    lateinit var mPoster: CyteroImageView

    @BindView(R.id.title)
    lateinit var mTitle: TextView
    @BindView(R.id.event_state)
    lateinit var mEventState: TextView
    @BindView(R.id.subtitle)
    lateinit var mSubtitle: TextView
    @BindView(R.id.description)
    lateinit var mDescription: TextView
    @BindView(R.id.pre_order_button)
    lateinit var mPreOrder: CyteroButton


    @OnClick(R.id.pre_order_button)
    fun onPreOrderClick() {
        presenter.onPreOrderClick()
    }

    override fun createPresenter(): ILiveEventInactivePresenter {
       // A fragment built with the default constructor instead of newInstance has no arguments and
       // fails here when the presenter is created.
       val arguments=  arguments ?: throw  RuntimeException("Arguments don't passed")
        return LiveEventInactivePresenter(this, arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_live_event_inactive, container, false)
        // Every lateinit view field is filled by this bind, so a presenter callback that arrives
        // before it would throw UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)

        if (!view.hasFocus()) {
            view.requestFocus()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each user-info change from the session makes the presenter recompute the screen state,
        // and the subscription is handed to disposeOnDetach.
        disposeOnDetach(Session.getInstance().onUserInfoChanged().subscribe { presenter.onUserStateChanged() })
    }

    override fun showPreOrderButton() {
        // Showing fades the button in, while hiding below removes it at once with GONE, which also
        // frees its layout space.
        AnimUtil.showWithFade(mPreOrder)
    }

    override fun hidePreOrderButton() {
        mPreOrder.visibility = View.GONE
    }

    override fun refreshEventState(eventState: String, timeToEventVisibility: Boolean) {
        mEventState.text = eventState
        // INVISIBLE rather than GONE keeps the subtitle's space, so the layout does not shift when
        // the countdown is toggled.
        mSubtitle.visibility = if (timeToEventVisibility) View.VISIBLE else View.INVISIBLE
    }

    override fun refreshInfo(thumbnail: String?, title: String?, description: String?) {

        mPoster.showImage(thumbnail)
        mTitle.text = title
        mDescription.text = description
    }

    override fun showDescription() {
        mDescription.visibility = View.VISIBLE
    }

    override fun hideDescription() {
        mDescription.visibility = View.GONE
    }

    /**
     * Only the text changes here; whether the countdown is visible is decided by
     * refreshEventState.
     */
    override fun refreshTimer(toEventTime: String?) {
        mSubtitle.text = toEventTime
    }

    override fun onToolbarViewClicked(viewId: Int) {
        super.onToolbarViewClicked(viewId)

        // Only the share button is handled here; every other toolbar id is left to the base class.
        if (viewId == R.id.btn_share) {
            presenter.onShareClicked(this)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(channelUid: String, videoItemUid: String): LiveEventInactiveFragment {
            // Both uids are stored under these string keys, and createPresenter passes the bundle
            // on unchanged.
            var fragment = LiveEventInactiveFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putString("KEY_CHANNEL_UID", channelUid)
            fragment.arguments?.putString("KEY_VIDEO_ITEM_UID", videoItemUid)
            return fragment
        }
    }
}

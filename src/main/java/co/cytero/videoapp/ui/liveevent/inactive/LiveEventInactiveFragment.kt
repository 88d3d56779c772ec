/*
 * Shows a live event that has not started yet: poster, title, a collapsible description, the event
 * state, a time-left subtitle and a pre-order button. A presenter built from the fragment
 * arguments fills the screen through the ILiveEventInactiveView methods, and pre-order and share
 * clicks are passed back to it. ButterKnife binds the views in onCreateView, so the bound fields
 * can only be used after that. The fake action bar is set both when the view is created and on
 * each configuration change.
 */
package co.cytero.videoapp.ui.liveevent.inactive

import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import at.blogc.android.views.ExpandableTextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import co.cytero.videoapp.R
import co.cytero.videoapp.ui.MainRouter
import co.cytero.videoapp.ui.base.BasePresenteredFragment
import co.cytero.videoapp.ui.view.CyteroButton
import co.cytero.videoapp.ui.view.CyteroImageView
import co.cytero.videoapp.util.AnimUtil

import kotlin.math.ceil

public class LiveEventInactiveFragment :
    BasePresenteredFragment<MainRouter, ILiveEventInactivePresenter>(), ILiveEventInactiveView {

    @BindView(R.id.event_state)
    lateinit var mEventState: TextView

    @BindView(R.id.title)
    lateinit var mTitle: TextView

    @BindView(R.id.poster)
    lateinit var mPoster: CyteroImageView

    @BindView(R.id.description)
    lateinit var mDescription: ExpandableTextView

    @BindView(R.id.subtitle)
    lateinit var mSubtitle: TextView

    @BindView(R.id.pre_order_button)
    lateinit var mPreOrder: CyteroButton

    @BindView(R.id.fake_action_bar)
    lateinit var mLandFakeActionBar: View

    @BindView(R.id.toggle_description)
    lateinit var mToggleDescription: ImageView

    override fun createPresenter(): ILiveEventInactivePresenter {
        // The arguments that newInstance sets are required; a fragment made without them fails
        // when its presenter is created.
        val arguments = arguments ?: throw RuntimeException("Arguments don't passed")
        return LiveEventInactivePresenter(this, arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v: View = inflater.inflate(R.layout.fragment_live_event_inactive, container, false)
        // Binding has to happen before updateFakeActionBarVisibility, which reads the bound
        // mLandFakeActionBar.
        ButterKnife.bind(this, v)
        updateFakeActionBarVisibility(resources.configuration.orientation)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The icon and content description follow isExpanded as read right after toggle(): the
        // expanded state gets ic_expand and the "expand" string.
        mToggleDescription.setOnClickListener {
            mDescription.toggle()
            if (mDescription.isExpanded) {
                mToggleDescription.setImageResource(R.drawable.ic_expand)
                mToggleDescription.contentDescription = view.resources.getString(R.string.expand)
            } else {
                mToggleDescription.setImageResource(R.drawable.ic_collapse)
                mToggleDescription.contentDescription = view.resources.getString(R.string.collapse)
            }
        }
    }

    @OnClick(R.id.pre_order_button)
    fun onPreOrderClick() {
        presenter.onPreOrderClick()
    }

    override fun refreshEventState(eventState: String, timeToEventVisibility: Boolean) {
        mEventState.text = eventState
        // GONE takes the subtitle out of the layout entirely instead of just hiding it.
        mSubtitle.visibility = if (timeToEventVisibility) View.VISIBLE else View.GONE
    }

    override fun refreshInfo(thumbnail: String?, title: String?, description: String?) {
        mPoster.showImage(thumbnail)
        mTitle.text = title
        mDescription.text = description
        // Must run after the text is set, because bindDescription measures the current text.
        bindDescription()
    }

    private fun bindDescription() {
        mDescription.setInterpolator(LinearInterpolator())
        // Null text becomes an empty string, which measures 0 wide, counts as 0 lines and hides
        // the toggle.
        val strDesc = mDescription.text?.toString() ?: ""
        // The toggle is only needed when the text spans more than 3 lines
        mToggleDescription.visibility =
            if (getLineCount(strDesc) > 3) View.VISIBLE else View.GONE
    }

    /**
     * Calculates a count of lines in textview.
     *
     * @param text a text of textview
     * @return a count of lines
     */
    private fun getLineCount(text: String): Double {
        // Estimates the line count by measuring the whole text as one unbroken line and dividing
        // by the screen width in pixels, rounded up. For example, 2500 px of text on a 1080 px
        // screen gives ceil(2.31) = 3, so the toggle is hidden, while 3300 px gives 4 and shows
        // it.
        val textPaint = Paint()
        val bounds = Rect()
        // Uses the description's own text size, so the width comes out in the same pixel scale as
        // the view.
        textPaint.textSize = mDescription.textSize
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val textWidth = bounds.width().toDouble()
        val displayWidth = mDescription.resources.displayMetrics.widthPixels
        return ceil(textWidth / displayWidth)
    }

    override fun hidePreOrderButton() {
        mPreOrder.visibility = View.GONE
    }

    override fun showPreOrderButton() {
        // Showing fades the button in, while hiding sets GONE at once.
        AnimUtil.showWithFade(mPreOrder)
    }

    override fun showDescription() {
        mDescription.visibility = View.VISIBLE
    }

    override fun hideDescription() {
        mDescription.visibility = View.GONE
    }

    override fun refreshTimer(toEventTime: String?) {
        mSubtitle.text = toEventTime
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateFakeActionBarVisibility(newConfig.orientation)

        // post runs the refresh later from the view's message queue, not inside the configuration
        // change callback.
        mPoster.post {
            mPoster.refresh()
        }
    }

    private fun updateFakeActionBarVisibility(screenOrientation: Int) {
        // Any orientation other than portrait, including undefined, shows the fake action bar.
        mLandFakeActionBar.visibility =
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) View.GONE else View.VISIBLE
    }

    override fun onToolbarViewClicked(viewId: Int) {
        super.onToolbarViewClicked(viewId)
        // Only the share button is handled here; every other toolbar id goes only to the
        // superclass.
        if (viewId == R.id.btn_share) {
            presenter.onShareClicked(this)
        }
    }

    public companion object {

        /**
         * JvmStatic lets Java callers use LiveEventInactiveFragment.newInstance directly, without
         * going through Companion.
         */
        @JvmStatic
        public fun newInstance(channelUid: String, videoItemUid: String): LiveEventInactiveFragment {
            return LiveEventInactiveFragment().also {
                it.arguments = Bundle().apply {
                    putString("KEY_CHANNEL_UID", channelUid)
                    putString("KEY_VIDEO_ITEM_UID", videoItemUid)
                }
            }
        }
    }
}

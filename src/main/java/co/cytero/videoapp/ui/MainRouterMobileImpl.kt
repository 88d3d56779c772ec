/*
 * Carries out MainRouter navigation on the mobile MainActivity. Playback, back, and the
 * subscription screen are passed straight to the activity, and sharing goes to a ShareUrlHelper.
 * Fragments and dialogs are shown through the activity's support fragment manager. Opening info
 * stores the item in the injected cache and then starts InfoActivity for a result.
 */
package co.cytero.videoapp.ui

import android.content.Intent

import androidx.lifecycle.ViewModelProviders

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Playlist
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.InfoActivity
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ui.base.BaseDialogFragment
import co.cytero.videoapp.ui.base.BaseFragment
import co.cytero.videoapp.util.ShareUrlHelper
import co.cytero.videoapp.viewmodels.VideosViewModel

import javax.inject.Inject

class MainRouterMobileImpl(val mainActivity: MainActivity) : MainRouter {

    /**
     * Filled by the inject call in init, so it is set once construction finishes.
     */
    @Inject
    lateinit var mCacheRepository: ICacheRepository
    private val mShareHelper = ShareUrlHelper()
    private val mVideosViewModel: VideosViewModel

    init {
        mVideosViewModel = ViewModelProviders.of(mainActivity).get(VideosViewModel::class.java)

        // Runs inside init, so mCacheRepository is usable in every method after the constructor
        // returns.
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun playLiveEvent(videoItem: VideoItem, channel: Channel) {
        mainActivity.onLiveEventSelected(channel, videoItem)
    }

    override fun executeBackAction() {
        mainActivity.onBackPressed()
    }

    override fun shareLiveEvent(fragment: BaseFragment, channel: Channel, videoItem: VideoItem) {
        mShareHelper.shareLiveEvent(fragment, channel, videoItem)
    }

    override fun replaceToFragment(baseFragment: BaseFragment) {
        // The back stack entry is named after the fragment class, so a back press pops this
        // replace and restores the previous content of R.id.fragment.
        mainActivity.supportFragmentManager.beginTransaction()
                .addToBackStack(baseFragment::class.java.name)
                .replace(R.id.fragment, baseFragment)
                .commit()
    }

    override fun replaceToFragment(baseDialogFragment: BaseDialogFragment) {
        // The dialog's class name becomes its fragment tag.
        baseDialogFragment.show(mainActivity.supportFragmentManager, baseDialogFragment::class.java.name)
    }

    override fun showInfo(videoGroup: VideoGroup, videoItem: VideoItem) {
        // Only the uid goes into the intent; the full item is put into the cache repository first.
        mCacheRepository.putItem(videoItem)

        val intent = Intent(mainActivity, InfoActivity::class.java)
        intent.putExtra("VIDEO_ITEM_UID", videoItem.uid)
        // Playlist is tested before Channel, and a group that is neither adds no id extra.
        if (videoGroup is Playlist) {
            intent.putExtra("PLAYLIST_ID", videoGroup.baseId)
        } else if (videoGroup is Channel) {
            intent.putExtra("CHANNEL_ID", videoGroup.baseId)
        }
        mainActivity.onShowInfoClicked()
        // The result comes back to mainActivity under this request code.
        mainActivity.startActivityForResult(intent, 1095)
        // Called right after starting the activity, so the slide-in animation replaces the default
        // transition.
        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.hold)
    }

    override fun showSubscriptionScreen(urlException: LoadUrlException) {
        // A fixed string is passed along with the exception.
        mainActivity.showSubscriptionScreen(urlException, "from_live_event_inactive")
    }
}

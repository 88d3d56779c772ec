/*
 * Base for playback managers that declares the control surface subclasses implement and pulls the
 * prepare manager, ads manager and history progress repository from the application component.
 * Injection runs in the base init, so these fields are set before any subclass initializer runs.
 */
package co.cytero.common.playback

import co.cytero.common.data.PrepareManager
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository

import javax.inject.Inject

abstract class BasePlaybackManager {

    @Inject protected lateinit var mPrepareManager: PrepareManager
    @Inject protected lateinit var mAdsManager: IAdsManager
    @Inject protected lateinit var mHistoryRepository: IHistoryProgressRepository

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    abstract val connector: PlaybackConnector

    abstract fun release()

    abstract fun clear()

    abstract fun forcePause()

}

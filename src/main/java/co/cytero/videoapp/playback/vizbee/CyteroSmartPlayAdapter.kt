/*
 * Bridges the Vizbee smart-play SDK to the app's VideoItem model. It resolves a GUID to a
 * VideoItem, preferring the item cached in VizbeeHelper and otherwise asking the repository. It
 * turns a VideoItem into metadata, and into stream info whose URL comes from the prepare step.
 * When casting ends, it hands playback back to MainActivity. The dependencies are injected in init
 * from the application component, so the application instance must already exist when this class
 * is built. While casting, onVizbeeConnected sets the casting flag in DataProvider and may seed a
 * channel selection; playOnLocalDevice clears that flag.
 */
package co.cytero.videoapp.playback.vizbee

import android.content.Context
import android.content.Intent
import co.cytero.common.data.IDataRepository
import co.cytero.common.data.PrepareManager
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.util.LogTags
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import javax.inject.Inject
import tv.vizbee.api.ISmartPlayAdapter
import tv.vizbee.api.ScreenType
import tv.vizbee.api.VideoMetadata
import tv.vizbee.api.VideoStreamInfo
import tv.vizbee.utils.ICommandCallback
import tv.vizbee.utils.VizbeeError

class CyteroSmartPlayAdapter constructor() : ISmartPlayAdapter {
    /**
     * Filled by the injection in init, so reading it before init finishes throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mDataRepository: IDataRepository

    @Inject
    lateinit var mPrepareManager: PrepareManager

    init {
        val app: CyteroApplication =
            CyteroApplication.getInstance()
        app.getAppComponent().inject(this)
    }

    override fun getVideoInfoByGUID(
        guid: String,
        iCommandCallback: ICommandCallback<Any>
    ) {
        DPLog.checkpoint(LogTags.VIZBEE)
        // A current item set through VizbeeHelper wins over the passed GUID: the GUID is only
        // looked up in the repository when no current item is set.
        val cvi: VideoItem? = VizbeeHelper.currentVideoItem
        if (cvi != null) {
            onVizbeeConnected(cvi)
            iCommandCallback.onSuccess(cvi)
        } else mDataRepository.getVideoByGuid(guid)
            .subscribe(object : Consumer<VideoItem> {
                override fun accept(video: VideoItem) {
                    onVizbeeConnected(video)
                    iCommandCallback.onSuccess(video)
                }
            }, object : Consumer<Throwable?> {
                // Any lookup error is reported as the same generic VizbeeError, and the throwable
                // itself is dropped.
                override fun accept(throwable: Throwable?) {
                    iCommandCallback.onFailure(
                        VizbeeError.newError(
                            "Error resolving currentVideo according to provided GUID"
                        )
                    )
                }
            })
    }

    protected fun onVizbeeConnected(video: VideoItem) {
        val dataProvider: DataProvider = DataProvider.getInstance()
        dataProvider.setPlayingWithVizbee(true)
        // A selection is only seeded when no channel is selected, so an existing channel's list is
        // not replaced. Otherwise the video becomes index 0 of a one-item list under its first
        // channel.
        if (!dataProvider.isChannelSelected()) {
            DPLog.it(LogTags.VIZBEE, "Vizbee connected: %s", video)
            val channelVideos: MutableList<VideoItem> = ArrayList()
            channelVideos.add(video)
            dataProvider.setChannelSelection(
                null,
                video.firstChannel,
                channelVideos, 0
            )
        }
    }

    override fun getMetadataFromVideo(
        appVideoObject: Any,
        iCommandCallback: ICommandCallback<VideoMetadata>
    ) {
        // Unchecked cast: any object that is not a VideoItem throws ClassCastException before the
        // callback is reached.
        val vi: VideoItem = appVideoObject as VideoItem
        DPLog.dt(LogTags.VIZBEE, "Get metadata for [%s]", vi)
        val md: VideoMetadata = VideoMetadata()
        md.setGUID(vi.guid)
        md.setTitle(vi.title)
        md.setImageURL(vi.vizbeeThumb)
        iCommandCallback.onSuccess(md)
    }

    override fun getStreamingInfoFromVideo(
        appVideoObject: Any,
        screenType: ScreenType,
        iCommandCallback: ICommandCallback<VideoStreamInfo>
    ) {
        // Unchecked cast, as in getMetadataFromVideo, so the SDK must pass back the VideoItem this
        // adapter produced.
        val vi: VideoItem = appVideoObject as VideoItem
        DPLog.dt(LogTags.VIZBEE, "Get streaming info for [%s]", vi)
        val si: VideoStreamInfo = VideoStreamInfo()
        si.setGUID(vi.guid)
        // Falls back to the bundled failure clip when no URL is available
        mPrepareManager.prepare(vi)
            .map(Function<VideoItem, String> { vi.url ?: "asset:///video/failplayback.mp4" })
            .onErrorReturn(Function<Throwable, String> { "asset:///video/failplayback.mp4" })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<String> { url ->
                si.setVideoURL(url)
                // Runs on the main thread after prepare emits. Errors from prepare are turned into
                // the fallback clip URL, so they never reach onFailure. The casting flag and
                // channel selection are set only after the stream info is delivered.
                iCommandCallback.onSuccess(si)
                onVizbeeConnected(vi)
            })
    }

    override fun playOnLocalDevice(
        activity: Context,
        videoObject: Any?,
        position: Long,
        autoPlay: Boolean
    ) {
        DPLog.dt(LogTags.VIZBEE, "Play on local device: [%s]", videoObject)
        val dataProvider: DataProvider = DataProvider.getInstance()
        // The flag is cleared before the null check, so casting state ends even when there is no
        // video to resume locally.
        dataProvider.setPlayingWithVizbee(false)
        if (videoObject == null) return
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        // The video and position travel as the "video" and "playback_position" extras.
        val intent: Intent = Intent(activity, MainActivity::class.java)
            .putExtra("video", videoObject as VideoItem)
            .putExtra("playback_position", position)
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        activity.startActivity(intent)
    }
}

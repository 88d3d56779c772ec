/*
 * DataRepository serves video, channel, moment and account data from CyteroApi, passing the
 * current microsite from the supplied function on each call, and it writes many results into
 * ICacheRepository. getMovie and getSeriesEpisodes check that cache first and skip the network on
 * a hit. Channel item paging runs through LoadingItemsState. onChannelItemsLoaded re-reads cached
 * items on each state event and asks loadMoreChannelItemsIfNeeded for a page when none are cached.
 * That method picks an endpoint, and its result goes to onMoreLoaded, which appends to the cache
 * and marks loading done, or to onLoadingError. receiveStartInfo copies the ad privacy settings
 * into the Session.
 */
package co.cytero.common.data

import co.cytero.common.cache.ICacheRepository
import co.cytero.common.utils.Optional
import co.cytero.core.api.model.CategoryContent
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.VideoItems
import co.cytero.core.api.model.request.GifRequest
import co.cytero.core.api.model.request.ResetPasswordRequest
import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.api.model.response.GifResponse
import co.cytero.core.api.model.response.IVideosResponse
import co.cytero.core.api.model.response.IdResponse
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.core.api.model.response.ShortenUrlResponse
import co.cytero.core.api.model.response.CyteroUrlResponse
import co.cytero.videoapp.api.CyteroApi
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.repositories.DPLogInterface
import co.cytero.videoapp.ui.userinfo.edit.details.Gender
import co.cytero.videoapp.util.DateUtils
import com.powr.common.ads.AdsPrivacyConfiguration
import com.powr.common.ads.AdsPrivacyService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * microsite and session are functions, so each call reads their current value rather than one
 * fixed at construction; gifTimeUnit is the unit of the createGif retry delays.
 */
class DataRepository(
    private val mCacheRepository: ICacheRepository,
    private val microsite: () -> String,
    private val mCyteroApi: CyteroApi,
    private val session: () -> Session,
    private val dpLog: DPLogInterface,
    private val mCannelsItemsLoadingState: LoadingItemsState,
    private val adsPrivacyService: AdsPrivacyService,
    internal val gifTimeUnit: TimeUnit = TimeUnit.SECONDS
) : IDataRepository {

    /**
     * A cached item is used only when its movieData is filled; otherwise the first movie from the
     * API is cached and returned, and an empty list ends the Maybe empty, which toSingle turns
     * into a NoSuchElementException error.
     */
    override fun getMovie(uid: String): Single<VideoItem> {
        val movie = mCacheRepository.getItemByUid(uid)
        if (movie?.movieData != null) {
            return Single.just(movie)
        }
        return mCyteroApi
            .getMovie(microsite(), uid)
            .filter { movies -> movies.isNotEmpty() }
            .map { movies -> movies[0] }
            .doOnSuccess { item -> mCacheRepository.putItem(item) }
            .toSingle()
    }

    /**
     * The first returned series is converted with VideoItem.fromSeries and cached on success.
     */
    override fun getSeries(uid: String): Single<VideoItem> {
        return mCyteroApi.getSeries(microsite(), uid)
            .map { series -> VideoItem.fromSeries(series[0]) }
            .doOnSuccess { item -> mCacheRepository.putItem(item) }
    }

    override fun getChannels(): Single<List<Channel>> {
        return mCyteroApi
            .getChannels(microsite())
            .doOnSuccess { channels -> mCacheRepository.putChannels(channels) }
    }

    override fun getVideoUrl(uid: String): Single<CyteroUrlResponse> {
        return mCyteroApi.getCyteroVideoUrl(microsite(), uid)
    }

    override fun getVideoByGuid(uid: String): Single<VideoItem> {
        return mCyteroApi.getVideoByGuid(microsite(), uid)
    }

    /**
     * Reads the ad privacy configuration on the io scheduler, copies limit-ad-tracking and the
     * advertising id into the Session, and emits true; an exception from the service arrives as
     * the Single's error.
     */
    override fun receiveStartInfo(): Single<Boolean> {
        return Single
            .fromCallable { adsPrivacyService.getAdsPrivacyConfiguration() }
            .map { adsPrivacyConfiguration: AdsPrivacyConfiguration ->
                session().isLimitAdTracking = adsPrivacyConfiguration.limitAdTracking
                session().gaid = adsPrivacyConfiguration.userAdvertisingId
                return@map true
            }
            .subscribeOn(Schedulers.io())
    }

    override fun shortenUrl(url: String): Single<ShortenUrlResponse> {
        return mCyteroApi.shortenUrl(url)
    }

    /**
     * With delays 15, 5, 5, 5, the call is made at most five times: errors 1 to 4 are zipped with
     * attempts 0 to 3 and wait 15, 5, 5 and 5 units (30 in all), and error 5 meets attempt 4,
     * where the error is thrown and ends the stream.
     */
    override fun createGif(videoUid: String, timeMarker: Long): Observable<GifResponse> {
        val timeout = arrayListOf(15, 5, 5, 5)
        val attempts = Observable.range(0, timeout.size + 1)
        // Delay before each retry; once the delays run out the error is passed on
        val getTimeoutFunction = BiFunction<Throwable, Int, Int> { error, attempt ->
            if (attempt < timeout.size) timeout[attempt] else throw error
        }
        // retryWhen resubscribes to this upstream after each timer fires, so every retry sends a
        // new createGif request.
        return mCyteroApi.createGif(videoUid, GifRequest(timeMarker)).toObservable()
            .retryWhen { errors ->
                errors.zipWith(attempts, getTimeoutFunction)
                    .flatMap { delay -> Observable.timer(delay.toLong(), gifTimeUnit) }
            }
    }

    override fun resetPassword(email: String): Single<ResetPasswordResponse> {
        return mCyteroApi.resetPassword(ResetPasswordRequest(email))
    }

    override fun changeEmail(email: String, password: String): Single<ChangeEmailResponse> {
        return mCyteroApi.changeEmail(ChangeEmailBody(email, password))
            .subscribeOn(Schedulers.io())
    }

    override fun changePassword(currentPassword: String, newPassword: String): Single<ChangePasswordResponse> {
        return mCyteroApi.changePassword(ChangePasswordBody(currentPassword, newPassword))
            .subscribeOn(Schedulers.io())
    }

    override fun changeUserDetailsDetails(
        firstName: String,
        lastName: String,
        gender: Gender,
        dateOfBirth: Calendar?
    ): Single<ChangeUserDetailsResponse> {
        // The birthday is formatted with DateUtils.USER_DETAILS_DATE_FORMAT and parsed with toInt,
        // so that format must give only digits; otherwise the exception is thrown here, before any
        // Single exists. A null date sends a null birthday.
        return mCyteroApi.changeUserDetails(ChangeUserDetailsBody(
            firstName = firstName,
            lastName = lastName,
            gender = gender.apiValue,
            birthday = dateOfBirth?.let { c -> DateUtils.USER_DETAILS_DATE_FORMAT.format(c.timeInMillis).toInt() }
        ))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Requests on the io scheduler and caches the video on success.
     */
    override fun getVideo(videoUid: String): Single<VideoItem> =
        mCyteroApi
            .getVideo(microsite(), videoUid)
            .subscribeOn(Schedulers.io())
            .doOnSuccess { video ->
                mCacheRepository.putItem(video)
            }

    /**
     * A cached result returns at once; otherwise each season list from the API becomes an array of
     * episodes, and the nested arrays are cached under seriesUid before they are emitted.
     */
    override fun getSeriesEpisodes(seriesUid: String): Single<Array<Array<VideoItem>>> {
        val episodes = mCacheRepository.getSeriesEpisodes(seriesUid)
        return if (episodes != null) {
            Single.just(episodes)
        } else {
            mCyteroApi.getEpisodes(microsite(), seriesUid)
                .map { seasons -> seasons.map { it.toTypedArray() }.toTypedArray() }
                .map { e ->
                    mCacheRepository.putSeriesEpisodes(seriesUid, e)
                    e
                }
        }
    }

    override fun loadEpg(assetId: String): Single<GetEpgResponse> {
        return mCyteroApi.loadEpg(microsite(), assetId).subscribeOn(
            Schedulers.io()
        )
    }

    /**
     * Each emission, from the initial channel or from a state change for this channelId, triggers
     * a fresh cache read. An empty Optional starts a load, and it is filtered out unless the
     * channel's state is FAIL_LOADING, in which case subscribers get an empty list instead of
     * waiting.
     */
    override fun onChannelItemsLoaded(ch: Channel): Observable<ArrayList<VideoItem>> {
        return Observable
            .merge(
                // Subscribed in this order, so no change is missed between the first cache read and the subscription.
                mCannelsItemsLoadingState.onItemChanged(ch.channelId),
                Observable.just(ch)
            )
            .map {
                Optional(
                    mCacheRepository.getChannelsItems(
                        ch.channelId
                    )
                )
            }
            .doOnNext { data ->
                if (data.isEmpty()) {
                    loadMoreChannelItemsIfNeeded(ch)
                }
            }
            .filter { data -> !data.isEmpty() || isChannelFailLoading(ch.channelId) }
            .map { data -> if (data.isEmpty()) ArrayList<VideoItem>() else data.get() }
    }

    private fun isChannelFailLoading(channelId: String): Boolean {
        return mCannelsItemsLoadingState.getState(channelId) == LoadingItemsState.State.FAIL_LOADING
    }

    /**
     * The page index is the cached count divided by VIDEOS_RESPONSE_LIMIT and rounded up: 0 items
     * give page 0, 20 give page 1 and 40 give page 2.
     */
    private fun loadDynamicChannelsItems(ch: Channel, currentSize: Int): Single<out IVideosResponse<*>?> {
        val dynamicVideoType = ch.dynamicVideoType
        return mCyteroApi
            .getDynamicVideoItems(
                microsite(),
                ch.dynamicType,
                dynamicVideoType,
                ceil(currentSize.toDouble() / VIDEOS_RESPONSE_LIMIT).toInt(),
                VIDEOS_RESPONSE_LIMIT
            )
    }

    /**
     * contentType "liveEvents", "series" and "movies" each use their own endpoint; any other
     * value, null included, falls through to getVideos, with the same page arithmetic as the
     * dynamic case.
     */
    private fun loadDefaultChannelsItems(ch: Channel, currentSize: Int): Single<out IVideosResponse<*>?> {
        when (ch.contentType) {
            "liveEvents" -> return loadLiveEvents(ch.channelId, currentSize)
            "series" -> {
                return mCyteroApi.getChannelsSeries(
                    microsite(),
                    ch.channelId,
                    ceil(currentSize.toDouble() / VIDEOS_RESPONSE_LIMIT).toInt(),
                    VIDEOS_RESPONSE_LIMIT
                )
            }
            "movies" -> {
                return mCyteroApi
                    .getChannelsMovies(
                        microsite(),
                        ch.channelId,
                        ceil(currentSize.toDouble() / VIDEOS_RESPONSE_LIMIT).toInt(),
                        VIDEOS_RESPONSE_LIMIT
                    )
            }
        }
        return mCyteroApi.getVideos(
            microsite(),
            ch.channelId,
            ceil(currentSize.toDouble() / VIDEOS_RESPONSE_LIMIT).toInt(),
            VIDEOS_RESPONSE_LIMIT
        )
    }

    override fun loadLiveEvents(channelId: String, currentSize: Int): Single<VideoItems> {
        return mCyteroApi.getLiveEvents(
            microsite(),
            channelId,
            ceil(currentSize.toDouble() / VIDEOS_RESPONSE_LIMIT).toInt(),
            VIDEOS_RESPONSE_LIMIT
        )
    }

    /**
     * Synchronized, so two callers cannot both see DEF or IDLE and start the same page.
     * onLoadingStart moves the state off those values before the request is made, so further calls
     * only log until the state returns to IDLE.
     */
    @Synchronized
    override fun loadMoreChannelItemsIfNeeded(channel: Channel) {
        val state = mCannelsItemsLoadingState.getState(channel.channelId)
        when (state) {
            LoadingItemsState.State.DEF, LoadingItemsState.State.IDLE -> {
                dpLog.d("Load more needed for: " + channel.channelId)
                mCannelsItemsLoadingState.onLoadingStart(channel.channelId)
                val currentSize = mCacheRepository.getChannelsItems(channel.channelId)?.size ?: 0

                val single = if (channel.isDynamic) {
                    loadDynamicChannelsItems(channel, currentSize)
                } else {
                    loadDefaultChannelsItems(channel, currentSize)
                }

                // A null response, or one whose receivedItems is null, is treated as a failure
                // with an IllegalStateException, which sets the same error state as a network
                // error.
                single.subscribe({ response ->
                    if (response?.receivedItems() != null) {
                        onMoreLoaded(channel, response)
                    } else {
                        onLoadingError(channel, IllegalStateException("No items in response for: " + channel.channelId))
                    }
                }) { throwable -> onLoadingError(channel, throwable) }
            }
            else -> {
                dpLog.d("Loading does not required: " + channel.channelId + ", state:" + state)
            }
        }
    }

    /**
     * The received items are cast to ArrayList<VideoItem> and given a back-reference to their
     * channel before they are appended to the cache. onLoadingDone runs after the cache update, so
     * a reader woken by that state change can already see the new items.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    private fun onMoreLoaded(channel: Channel, response: IVideosResponse<*>) {
        response.receivedItems()?.let {
            val items = it as ArrayList<VideoItem>
            for (item in items) {
                item.channel = channel
            }
            mCacheRepository.addChannelsItems(channel.channelId, items)
        }
        mCannelsItemsLoadingState.onLoadingDone(channel.channelId, response)
    }

    /**
     * Records the failure for this channel; a FAIL_LOADING state lets onChannelItemsLoaded pass an
     * empty list through its filter.
     */
    @Synchronized
    private fun onLoadingError(channel: Channel, throwable: Throwable) {
        mCannelsItemsLoadingState.onLoadingError(channel.channelId, throwable)
    }

    /**
     * On success, the moment is inserted into the cache under the id the server returned.
     */
    override fun addMoment(videoUid: String, userId: String, timeMarker: Long, tagText: String): Single<IdResponse> {
        return mCyteroApi.addMoment(videoUid, userId, AddMomentBody(timeMarker, tagText))
            .doOnSuccess { idResponse ->
                mCacheRepository.insertNewMoment(videoUid, Moment(idResponse.id, userId, timeMarker, tagText))
            }
    }

    /**
     * Cached moments stream from onMoments. The network result is flattened so that a raw entry
     * with timemarker 30 and texts "a" and "b" becomes two Moments at 30. It is stored with
     * putMoments, then switched to an empty Observable, so it reaches subscribers only through the
     * cache stream. A network error still ends the merged stream.
     */
    override fun getMoments(videoUid: String): Observable<List<Moment>> {
        return mCacheRepository.onMoments(videoUid)
            .mergeWith(
                mCyteroApi.getMoments(videoUid).toObservable()
                    .map {
                        val moments = ArrayList<Moment>()
                        for (rawMoment in it) {
                            val time = rawMoment.timemarker
                            for (text in rawMoment.moments) {
                                moments.add(Moment(text, time))
                            }
                        }
                        mCacheRepository.putMoments(videoUid, moments)
                        moments
                    }
                    .switchMap { Observable.empty<List<Moment>>() }
            )
    }

    override fun getConsumer(): Single<Consumer> {
        return mCyteroApi.getConsumer(microsite())
    }

    /**
     * Cleaning happens in doOnSuccess, so subscribers receive content with unsupported channels
     * already removed and featured videos filled, and each featured video is cached.
     */
    override fun getCategoryContent(categoryId: String): Single<CategoryContent> {
        return mCyteroApi.getCategoryContent(categoryId, true)
            .doOnSuccess { content ->
                content.removeUnsupportedChannels()
                content.fillFeaturedVideos()
                content.featuredVideos?.let { videos ->
                    for (featuredVideoItem in videos) {
                        mCacheRepository.putItem(featuredVideoItem)
                    }
                }
            }
    }

    /**
     * Untyped channels get the default type before the support filter runs, so they are judged as
     * "channel". Only the filtered list is cached and emitted, and the request runs on the io
     * scheduler.
     */
    override fun getDirectoryChannels(directoryId: String): Single<List<Channel>> {
        return mCyteroApi.getDirectoryChannels(microsite(), directoryId)
            .map { response -> response.channels }
            .doOnSuccess { channels -> setDefaultChannelTypeIfNeed(channels) }
            .map { channels -> channels.filter { channel -> channel.isSupportedChannelType } }
            .doOnSuccess { channels -> mCacheRepository.putDirectoryChannels(directoryId, channels) }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Changes the channels in place: a null type becomes "channel", and existing types are kept.
     */
    private fun setDefaultChannelTypeIfNeed(channels: List<Channel>) {
        for (channel in channels) {
            channel.type = channel.type ?: "channel"
        }
    }

    /**
     * The fetched channel is stored through the same putItem call that other methods use for video
     * items.
     */
    override fun getChannelDetails(channelId: String): Single<Channel> {
        return mCyteroApi.getChannelDetails(microsite(), channelId)
            .doOnSuccess { channel ->
                mCacheRepository.putItem(channel)
            }
    }

    override fun getClientInfo(): Single<ClientInfo> {
        return mCyteroApi.getClientInfo()
    }

    companion object {
        // Page size used for channel item requests
        private const val VIDEOS_RESPONSE_LIMIT = 20
    }
}

/*
 * Contract for the app's remote data: videos, series, movies, channels, EPG and live events,
 * account and profile changes, and sharing helpers such as short URLs, GIFs and moments. Most
 * calls return an RxJava Single that emits one result or an error. Moments and GIF creation return
 * Observable instead, and loadMoreChannelItemsIfNeeded returns nothing.
 */
package co.cytero.common.data

import co.cytero.core.api.model.CategoryContent
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.api.model.Moment
import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.VideoItems
import co.cytero.core.api.model.response.GetEpgResponse
import co.cytero.core.api.model.response.GifResponse
import co.cytero.core.api.model.response.IdResponse
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.core.api.model.response.ShortenUrlResponse
import co.cytero.core.api.model.response.CyteroUrlResponse
import co.cytero.videoapp.ui.userinfo.edit.details.Gender

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Calendar

interface IDataRepository {

  fun getCategoryContent(categoryId: String): Single<CategoryContent>

  fun getVideoByGuid(uid: String): Single<VideoItem>

  fun getVideo(videoUid: String): Single<VideoItem>

  fun resetPassword(email: String): Single<ResetPasswordResponse>

  fun changePassword(currentPassword: String,
                     newPassword: String): Single<ChangePasswordResponse>

  fun changeEmail(email: String,
                  password: String): Single<ChangeEmailResponse>

  fun getClientInfo(): Single<ClientInfo>

  /**
   * PrepareManager calls this only when the series uid is missing from the cache, and it drops the
   * emitted item in favour of the original video.
   */
  fun getSeries(uid: String): Single<VideoItem>

  fun getSeriesEpisodes(seriesUid: String): Single<Array<Array<VideoItem>>>

  fun getMovie(uid: String): Single<VideoItem>

  fun getMoments(videoUid: String): Observable<List<Moment>>

  fun shortenUrl(url: String): Single<ShortenUrlResponse>

  fun createGif(videoUid: String, timeMarker: Long): Observable<GifResponse>

  fun addMoment(videoUid: String, userId: String, timeMarker: Long, tagText: String): Single<IdResponse>

  /**
   * Because this returns an Observable, it may emit more than one list for the channel.
   */
  fun onChannelItemsLoaded(ch: Channel): Observable<ArrayList<VideoItem>>

  fun getConsumer(): Single<Consumer>

  /**
   * dateOfBirth is nullable, so implementations must accept a profile change that has no birth
   * date.
   */
  fun changeUserDetailsDetails(firstName: String, lastName: String, gender: Gender, dateOfBirth: Calendar?): Single<ChangeUserDetailsResponse>

  fun receiveStartInfo(): Single<Boolean>

  fun getChannels(): Single<List<Channel>>

  fun getDirectoryChannels(directoryId: String): Single<List<Channel>>

  fun loadMoreChannelItemsIfNeeded(channel: Channel)

  fun loadEpg(assetId: String): Single<GetEpgResponse>

  fun getChannelDetails(channelId: String): Single<Channel>

  fun loadLiveEvents(channelId: String, currentSize: Int): Single<VideoItems>

  /**
   * PrepareManager does not call this directly; it resolves URLs through UrlLoader.
   */
  fun getVideoUrl(uid: String): Single<CyteroUrlResponse>
}

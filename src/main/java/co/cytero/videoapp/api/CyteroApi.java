/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit builds the implementation,
 * and each method returns an RxJava Single that runs one request when subscribed and emits either
 * the converted response body or an error. There are two route families. The /api/... routes cover
 * payments, bundles, URL shortening, password reset, GIFs, moments and category discovery. Most
 * /v2/... routes are scoped by a microsite path segment and cover account changes, catalog
 * browsing, play URLs, EPG, watch history and analytics. Calls that report history or analytics
 * also carry a device-type header. The interface holds no state, and nothing here enforces an
 * order between calls.
 */
package co.cytero.videoapp.api;

import co.cytero.common.analytics.LiveChannelEventBody;
import co.cytero.common.analytics.LiveChannelWatchDurationBody;
import co.cytero.common.analytics.PageViewBody;
import co.cytero.common.analytics.ShareBody;
import co.cytero.common.analytics.TimeWatchBody;
import co.cytero.common.analytics.VideoActionBody;
import co.cytero.common.data.AddMomentBody;
import co.cytero.common.data.ChangeEmailBody;
import co.cytero.common.data.ChangeEmailResponse;
import co.cytero.common.data.ChangePasswordBody;
import co.cytero.common.data.ChangePasswordResponse;
import co.cytero.common.data.ChangeUserDetailsBody;
import co.cytero.common.data.ChangeUserDetailsResponse;
import co.cytero.core.api.model.CategoryContent;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.ClientInfo;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.Directory;
import co.cytero.core.api.model.MovieData;
import co.cytero.core.api.model.RawMomentsList;
import co.cytero.core.api.model.SeriesItems;
import co.cytero.core.api.model.Subscription;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.api.model.VideoItems;
import co.cytero.core.api.model.request.GifRequest;
import co.cytero.core.api.model.request.ProgressInfoRequest;
import co.cytero.core.api.model.request.ReceiptRequest;
import co.cytero.core.api.model.request.ResetPasswordRequest;
import co.cytero.core.api.model.request.UnsubscribeRequest;
import co.cytero.core.api.model.response.GetEpgResponse;
import co.cytero.core.api.model.response.GetHistoryProgressResponse;
import co.cytero.core.api.model.response.GifResponse;
import co.cytero.core.api.model.response.IdResponse;
import co.cytero.core.api.model.response.PurchasedBundlesResponse;
import co.cytero.core.api.model.response.ResetPasswordResponse;
import co.cytero.core.api.model.response.ShortenUrlResponse;
import co.cytero.core.api.model.response.SubscribeResponse;
import co.cytero.core.api.model.response.CyteroUrlResponse;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CyteroApi {

    /**
     * Posts the purchase receipt as the JSON body and maps the reply to a SubscribeResponse.
     */
    @POST("/api/payment/subscribe")
    Single<SubscribeResponse> subscribe(@Body ReceiptRequest body);

    @GET("/api/payment/purchasedbundles")
    Single<PurchasedBundlesResponse> getPurchasedBundles();

    @GET("/api/payment/nonpurchasedbundles")
    Single<List<Subscription>> getNonPurchasedSubscriptions();

    /**
     * The coupon code fills one path segment, so Retrofit percent-encodes any reserved characters
     * in it rather than letting them change the route.
     */
    @GET("/api/payment/nonpurchasedbundles/coupon/{couponCode}")
    Single<List<Subscription>> getNonPurchasedSubscriptionsForCoupon(@Path("couponCode") String couponCode);

    @GET("/api/bundle/list")
    Single<List<Subscription>> getBundles();

    /**
     * The reply is read as an untyped Object, so typed code can only rely on whether the Single
     * succeeds or fails.
     */
    @POST("/api/payment/unsubscribe")
    Single<Object> unsubscribe(@Body UnsubscribeRequest request);

    @GET("/api/shorten/{url}")
    Single<ShortenUrlResponse> shortenUrl(@Path("url") String url);

    @POST("/api/reset/pw")
    Single<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest request);

    /**
     * Combines a path id for the video with a GifRequest body describing the GIF to create.
     */
    @POST("/api/gifs/video/{videoUid}")
    Single<GifResponse> createGif(@Path("videoUid") String videoUid, @Body GifRequest gifRequest);

    @GET("/api/moments/{videoUid}")
    Single<List<RawMomentsList>> getMoments(@Path("videoUid") String videoUid);

    /**
     * Both the video and the user are addressed by path segments, and the moment's details travel
     * in the body. The reply carries only the new id.
     */
    @POST("/api/moments/{videoUid}/{userId}")
    Single<IdResponse> addMoment(@Path("videoUid") String videoUid, @Path("userId") String userId, @Body AddMomentBody body);

    /**
     * The three /v2/me PATCH calls take no user id, so the account they change is not chosen by
     * any parameter here.
     */
    @PATCH("/v2/me/password")
    Single<ChangePasswordResponse> changePassword(@Body ChangePasswordBody changePasswordBody);

    @PATCH("/v2/me/info")
    Single<ChangeUserDetailsResponse> changeUserDetails(@Body ChangeUserDetailsBody changeUserDetailsBody);

    @PATCH("/v2/me/email")
    Single<ChangeEmailResponse> changeEmail(@Body ChangeEmailBody body);

    @GET("/v2/info")
    Single<ClientInfo> getClientInfo();

    /**
     * From here on, most /v2 routes start with the microsite segment, and every caller must pass
     * the same value used for the rest of the session's data.
     */
    @GET("/v2/sites/{microsite}/consumer")
    Single<Consumer> getConsumer(@Path("microsite") String microsite);

    @GET("/v2/sites/{microsite}/channels")
    Single<List<Channel>> getChannels(@Path("microsite") String microsite);

    @GET("/v2/sites/{microsite}/channels/{channelId}")
    Single<Channel> getChannelDetails(@Path("microsite") String microsite, @Path("channelId") String channelId);

    /**
     * page and pageSize are primitive ints, so both query parameters are always sent and can never
     * be left out.
     */
    @GET("/v2/sites/{microsite}/channels/{channelId}/videos")
    Single<VideoItems> getVideos(@Path("microsite") String microsite, @Path("channelId") String channelId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/v2/sites/{microsite}/channels/{channelId}/movies")
    Single<VideoItems> getChannelsMovies(@Path("microsite") String microsite, @Path("channelId") String channelId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/v2/sites/{microsite}/channels/{channelId}/series")
    Single<SeriesItems> getChannelsSeries(@Path("microsite") String microsite, @Path("channelId") String channelId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/v2/sites/{microsite}/channels/{channel}/live-events")
    Single<VideoItems> getLiveEvents(@Path("microsite") String microsite, @Path("channel") String channelId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/v2/sites/{microsite}/videos/{videoUid}")
    Single<VideoItem> getVideo(@Path("microsite") String microsite, @Path("videoUid") String videoUid);

    /**
     * The ccProxy=true query is fixed in the annotation, so every request for a play URL carries
     * it and callers cannot turn it off.
     */
    @GET("/v2/sites/{microsite}/videos/{videoUid}/play-url?ccProxy=true")
    Single<CyteroUrlResponse> getCyteroVideoUrl(@Path("microsite") String microsite, @Path("videoUid") String videoUid);

    /**
     * Unlike getVideo, these two calls map the reply to an array and to a list of lists, so the
     * JSON shape the server sends must match those containers.
     */
    @GET("/v2/sites/{microsite}/series/{seriesUid}")
    Single<MovieData[]> getSeries(@Path("microsite") String microsite, @Path("seriesUid") String seriesUid);

    @GET("/v2/sites/{microsite}/series/{seriesUid}/episodes")
    Single<List<List<VideoItem>>> getEpisodes(@Path("microsite") String microsite, @Path("seriesUid") String seriesUid);

    /**
     * The movie endpoint returns an array of VideoItem rather than a single item.
     */
    @GET("/v2/sites/{microsite}/movies/{videoUid}")
    Single<VideoItem[]> getMovie(@Path("microsite") String microsite, @Path("videoUid") String videoUid);

    /**
     * The version query parameter is fixed in the annotation and sent with every EPG request.
     */
    @GET("/v2/sites/{microsite}/assets/{assetId}/epg?version=1.27.0")
    Single<GetEpgResponse> loadEpg(@Path("microsite") String microsite, @Path("assetId") String assetId);

    /**
     * The directoryId fills the same assets/{id} position that loadEpg uses for its assetId, with
     * a different trailing segment.
     */
    @GET("/v2/sites/{microsite}/assets/{directoryId}/directory")
    Single<Directory> getDirectoryChannels(@Path("microsite") String microsite, @Path("directoryId") String directoryId);

    @GET("/v2/sites/{microsite}/videos-guid/{guid}")
    Single<VideoItem> getVideoByGuid(@Path("microsite") String microsite, @Path("guid") String guid);

    @POST("/v2/me/sites/{microsite}/history/{type}/content/{contentId}")
    Single<Object> sendProgressInfo(@Header("device-type") String deviceType,
                                    @Path("microsite") String microsite,
                                    @Path("type") String type,
                                    @Path("contentId") String contentId,
                                    @Body ProgressInfoRequest progressInfoRequest);

    @GET("/v2/me/sites/{microsite}/history-progress")
    Single<GetHistoryProgressResponse> getHistoryProgress(@Path("microsite") String microsite);

    /**
     * The four analytics posts share one shape: device-type header, microsite segment, and an
     * event-specific body. Each reply is an untyped Object.
     */
    @POST("/v2/sites/{microsite}/analytics/video")
    Single<Object> sendVideoActionAnalytics(@Header("device-type") String deviceType,
                                            @Path("microsite") String microsite,
                                            @Body VideoActionBody videoActionBody);

    @POST("/v2/sites/{microsite}/analytics/share")
    Single<Object> sendShareAnalytics(@Header("device-type") String deviceType,
                                      @Path("microsite") String microsite,
                                      @Body ShareBody shareBody);

    @POST("/v2/sites/{microsite}/analytics/watch")
    Single<Object> sendTimeWatchAnalytics(@Header("device-type") String deviceType,
                                          @Path("microsite") String microsite,
                                          @Body TimeWatchBody timeWatchBody);

    @POST("/v2/sites/{microsite}/analytics/page")
    Single<Object> sendPageViewAnalytics(@Header("device-type") String deviceType,
                                         @Path("microsite") String microsite,
                                         @Body PageViewBody pageViewBody);

    /**
     * Both type and videoType are path segments, so the server route changes with them. Paging
     * works as in getVideos.
     */
    @GET("/v2/sites/{microsite}/dynamic-channels/{type}/{videoType}")
    Single<VideoItems> getDynamicVideoItems(@Path("microsite") String microsite,
                                            @Path("type") String type,
                                            @Path("videoType") String videoType,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize);

    /**
     * Uses the older /api family with no microsite segment. The boolean is sent as the literal
     * "true" or "false" in the query.
     */
    @GET("/api/assets/{categoryId}/discover")
    Single<CategoryContent> getCategoryContent(@Path("categoryId") String categoryId, @Query("onlyEnabledChannels") boolean onlyEnabledChannels);

    @POST("/v2/sites/{microsite}/analytics/liveChannel")
    Single<Object> sendLiveChannelEventAnalytics(@Header("device-type") String deviceType,
                                              @Path("microsite") String microsite,
                                              @Body LiveChannelEventBody liveChannelEventBody);
    /**
     * Same pattern as the other analytics posts, but the body carries a watch duration for a live
     * channel.
     */
    @POST("/v2/sites/{microsite}/analytics/liveChannelWatch")
    Single<Object> sendLiveChannelWatchAnalytics(@Header("device-type") String deviceType,
                                              @Path("microsite") String microsite,
                                              @Body LiveChannelWatchDurationBody liveChannelWatchBody);

    @POST("/v2/me/sites/{microsite}/history/liveChannel/content/{liveChannelId}")
    Single<Object> sendLiveChannelHistoryAnalytics(@Header("device-type") String deviceType,
                                                 @Path("microsite") String microsite,
                                                 @Path("liveChannelId") String liveChannelId);

}

/*
 * Sends the app's requests to the backend API and copies selected results into local state caches.
 * Public methods fill a parameter map with locale, session id and profile guid through
 * addBaseParameters, add endpoint fields, and pass the map to a getForUrl overload, which puts an
 * MD5 signature into the URL path. doRequest makes the blocking OkHttp call and deserializes with
 * the shared Jackson mapper, or builds an empty response carrying an error code. A Map is posted
 * as a JSON body; ContentValues become a signed GET query string. getAllChannels and getEpg run
 * initialize first when the session is uninitialized, the login calls run it after saving the
 * session, and initialize loads packages, languages, profiles and channel lists.
 */
package tv.perception.android.net;

import app.content.AudioCodec;
import app.content.ChannelGroup;
import app.content.ChannelKind;
import app.content.ContainerFormat;
import app.content.Feature;
import app.content.ImageSize;
import app.content.ListingCategory;
import app.content.ObjectType;
import app.content.PlaybackType;
import app.content.ScreenType;
import app.content.SortOrder;
import app.content.StreamProtocol;
import app.content.SubtitleFormat;
import app.content.VideoCodec;
import app.content.VideoPlayerEngine;

import app.util.CalendarSettings;
import app.util.DeviceInfo;
import app.util.DeviceUtil;
import app.util.DisplayUtils;
import app.util.FileLogger;
import app.util.PreferencesHelper;

import app.media.MediaCapabilities;

import app.playback.CurrentlyPlaying;

import app.ids.DimenRes;
import app.ids.GlideApp;
import app.ids.ResourceIds2;

import app.result2.ApiAsyncTask;
import app.result2.Result;
import app.result2.ResultCallback;

import app.search.SearchLogHelper;

import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.state.EpgCache;
import app.state.SessionState;
import app.state.PlaybackPositions;
import app.state.PlayerSettings;
import app.state.ProfileState;
import app.state.Session;

import pvr.PvrCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import tv.perception.android.App;
import tv.perception.android.library.player.DrmEncryptionMethod;
import tv.perception.android.library.player.DrmType;
import tv.perception.android.model.ApiLogSearch;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.model.ApiStreamingCapatibilities;
import tv.perception.android.model.AudioTrackSetting;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Content;
import tv.perception.android.model.DppBreak;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.model.EventTracked;
import tv.perception.android.model.Graphics;
import tv.perception.android.model.ImageSizeInfo;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.model.SubtitleSetting;
import tv.perception.android.model.Terms;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.request.ContentRequest;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.StreamQuality;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Static client for the backend API. Almost every method makes a blocking OkHttp call and must run
 * off the main thread; only getBookmarkGraphics and stop start their own background task.
 * Responses from getForUrl are never null, and errorType 0 means success. Local caches (PvrCache,
 * ChannelCache, EpgCache, ProfileState, SessionState) are updated only on errorType 0, except
 * where noted.
 */
public class ApiClient {
    /**
     * Preference key holding the wall-clock millis of the last log/logClient send. logClient
     * compares it with the current time to send at most once per 24 hours unless the call is
     * forced.
     */
    private static final String PREF_LOG_CLIENT_CALLED = "log_client_called_tag";
    /**
     * Preference key for the last locale name that getPlatformLocale did not find in the
     * platform's locale list. It is read back while that list is empty, for example on a cold
     * start before getPlatformInformation has answered.
     */
    private static final String PREF_REFUSED_LOCALE = "refused_locale";

    /**
     * Media type for every POST body: signed API calls from getForUrl, the SSO token request and
     * the SSO revoke request.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Looks up the default HttpsURLConnection verifier on each check rather than once at class
     * load, so the check follows whatever default is installed when the connection is made.
     */
    private static final HostnameVerifier hostnameVerifier = (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    /**
     * One OkHttpClient shared by API calls, SSO requests, ad-break fetches and websockets, so they
     * all use its connection pool and the 15 second timeouts set in getHttpClient. Static fields
     * initialize in textual order, so hostnameVerifier above is already set when getHttpClient
     * runs; moving this line above it would pass null to the builder.
     */
    private static final OkHttpClient client = getHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();
    static {
        // Unknown enum constants become null, empty strings become null objects and unknown JSON
        // fields are ignored. Without these settings a new server value or field would make
        // readValue throw, and doRequest would report the whole response as error -101.
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public static PvrAlbumAddResponse addAlbum(@NonNull String name) {
        // The counter event is logged before the request, so failed and successful calls are
        // counted alike; the same pattern holds in the other album, schedule and recording methods
        // that log counters.
        App.logCounterEvent(ResourceIds2.pvrAlbumAdd, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("name", name);
        return getForUrl("pvr/albums/add", params, PvrAlbumAddResponse.class);
    }

    public static ApiResponse addRecordingToAlbum(@NonNull String albumId, int recordingId) {
        App.logCounterEvent(ResourceIds2.pvrAlbumAddRecording, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("albumId", albumId);
        params.put("recordingId", recordingId);
        return getForUrl("pvr/albums/addRecording", params, ApiResponse.class);
    }

    /**
     * The schedule's times are sent with the device's default time zone id. On success the
     * caller's PvrSchedule object is given the server-assigned id before it is passed to
     * PvrCache.addSchedule, so the caller's instance carries the new id afterwards.
     */
    public static PvrScheduleAddResponse addSchedule(PvrSchedule pvrSchedule) {
        App.logCounterEvent(ResourceIds2.pvrScheduleAdd, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("timeZone", TimeZone.getDefault().getID());
        params.put("channelId", pvrSchedule.getChannelId());
        params.put("startTime", pvrSchedule.getStartTime());
        params.put("endTime", pvrSchedule.getEndTime());
        params.put("name", pvrSchedule.getName());
        // A null repeatDays is left out of the map instead of being serialized as JSON null.
        if (pvrSchedule.getRepeatDays() != null) {
            params.put("repeatDays", pvrSchedule.getRepeatDays());
        }
        params.put("maxKeep", pvrSchedule.getMaxKeep());
        params.put("shared", pvrSchedule.isShared());

        PvrScheduleAddResponse addResponse = getForUrl("pvr/schedules/add", params, PvrScheduleAddResponse.class);
        if (addResponse.getErrorType() == 0) {
            pvrSchedule.setId(addResponse.getScheduleId());
            PvrCache.addSchedule(pvrSchedule);
        }

        return addResponse;
    }

    public static ChannelsResponse getAllChannels(@NonNull ScreenType screenType, final long profileGuid) {
        // Runs a minimal initialize (no extended information, no channel or radio restore) when
        // the session state was never initialized. Its failure is wrapped in a ChannelsResponse
        // and returned without requesting the list.
        if (SessionState.isUninitialized()) {
            ApiResponse initializeResponse = initialize(true, false, false);
            if (initializeResponse.getErrorType() != 0) {
                return new ChannelsResponse(initializeResponse);
            }
        }

        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // A zero guid sends no profileGuid here, and addBaseParameters then adds the current
        // profile's guid when one is selected; a non-zero guid overwrites that with the requested
        // profile.
        if (profileGuid != 0) params.put("profileGuid", profileGuid);

        params.put("type", screenType);

        // Sends playbackFormats but neither bitrate nor maxVideoHeight, since includeBitrate is
        // false for both.
        addPlayParameters(params, false);

        // Four image requests are built: a square small icon and a wide small thumbnail, each in a
        // DARK and a LIGHT variant. The wide ones send height 0 with only a width.
        Map<String, Object> smallDarkImageInfo = new HashMap<>();
        smallDarkImageInfo.put("width", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelIconSizeSmall));
        smallDarkImageInfo.put("height", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelIconSizeSmall));
        smallDarkImageInfo.put("type", "DARK");
        Map<String, Object> smallDarkWideImageInfo = new HashMap<>();
        smallDarkWideImageInfo.put("width", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelThumbnailSizeSmallWide));
        smallDarkWideImageInfo.put("height", 0);
        smallDarkWideImageInfo.put("type", "DARK");
        Map<String, Object> smallLightImageInfo = new HashMap<>();
        smallLightImageInfo.put("width", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelIconSizeSmall));
        smallLightImageInfo.put("height", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelIconSizeSmall));
        smallLightImageInfo.put("type", "LIGHT");
        Map<String, Object> smallLightWideImageInfo = new HashMap<>();
        smallLightWideImageInfo.put("width", App.getContext().getResources().getDimensionPixelSize(DimenRes.channelThumbnailSizeSmallWide));
        smallLightWideImageInfo.put("height", 0);
        smallLightWideImageInfo.put("type", "LIGHT");
        ArrayList<Map<String, Object>> imageInfo = new ArrayList<>();
        imageInfo.add(smallDarkImageInfo);
        imageInfo.add(smallDarkWideImageInfo);
        imageInfo.add(smallLightImageInfo);
        imageInfo.add(smallLightWideImageInfo);
        params.put("imageInfo", imageInfo);
        ChannelsResponse getResponse = getForUrl("channels/list", params, ChannelsResponse.class);
        // Only the current profile's list (profileGuid 0) is cached; a list fetched for another
        // profile is returned to the caller but leaves every cache untouched.
        if (getResponse.getErrorType() == 0 && profileGuid == 0) {
            if (screenType == ScreenType.TV) {
                // The TV list goes into TvChannelCache and starts an EPG preload for all its
                // channels. Other screen types go into ChannelCache.
                TvChannelCache.loadFromResponse(getResponse);
                EpgCache.preloadEpgs(new ArrayList<>(TvChannelCache.getAllChannelIds()));
            } else {
                ChannelCache.storeResponse(getResponse);
            }
        }
        return getResponse;
    }

    public static PackagesResponse getAllPackages(){
        Map<String, Object> params = new HashMap<>();
        // Not profile-scoped. initialize calls this right after platform information when logged
        // in and stops the chain if it fails.
        addBaseParameters(params, false);

        ArrayList<String> types = new ArrayList<>();
        types.add("OTT");
        types.add("PLTV");
        types.add("SVOD");
        types.add("TV_CHANNELS");
        params.put("types", types);

        // A single logo size is requested, taken from the removePackageLogo width and height
        // dimensions; getPackage builds the same image request.
        Map<String, Object> imageInfo = new HashMap<>();
        int width = App.getContext().getResources().getDimensionPixelSize(DimenRes.removePackageLogo);
        imageInfo.put("width", width);
        imageInfo.put("height", App.getContext().getResources().getDimensionPixelSize(DimenRes.removePackageLogoHeight));

        ArrayList<Map<String, Object>> imageArrayInfo = new ArrayList<>();
        imageArrayInfo.add(imageInfo);

        params.put("imageInfo", imageArrayInfo);
        return getForUrl("packages/list", params, PackagesResponse.class);
    }

    public static ApiResponse getContentLanguages(){
        // Uses the ContentValues path, so the parameters travel in a signed GET query string
        // instead of a JSON body; the same holds for every method here that builds ContentValues.
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        return getForUrl("streams/listLanguages", params, ContentLanguagesResponse.class);
    }

    public static DeviceAuthorisationInfo getAuthorisationInfo(@NonNull String authorisationToken) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("authorisationToken", authorisationToken);
        return getForUrl("devices/getAuthorisationInfo", params, DeviceAuthorisationInfo.class);
    }

    public static ProfileAddResponse addProfile(@NonNull String name, @Nullable String password){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("name", name);
        // The credential is sent only when catchup is enabled. PIN confirmation sends it as pin;
        // any other confirmation type sends it as subscribersPassword. A null password is still
        // put into the map and goes out as JSON null.
        if (SessionState.isCatchupEnabled()){
            if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.PIN){
                params.put("pin", password);
            } else{
                params.put("subscribersPassword", password);
            }
        }
        return getForUrl("profiles/add", params, ProfileAddResponse.class);
    }

    public static ApiAddProfileContent addProfileContent(@NonNull ChannelKind contentType, @Nullable ListingCategory channelType, int contentId, @Nullable Long startTime, @Nullable Long endTime){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentType", contentType);
        // channelType is sent by its label field, while contentType is serialized by Jackson from
        // the enum itself. Null start and end times are left out.
        if (channelType != null) {
            params.put("channelType", channelType.label);
        }
        params.put("contentId", contentId);
        if (startTime != null){
            params.put("startTime", startTime);
        }
        if (endTime != null){
            params.put("endTime", endTime);
        }

        return getForUrl("content/addProfileContent", params, ApiAddProfileContent.class);
    }

    public static ApiResponse addChannelPosition(int channelId, long timestamp, @Nullable Epg epg) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("channelId", channelId);

        params.put("type", ScreenType.TV);

        params.put("position", timestamp);
        // watched is sent only when CurrentlyPlaying says the epg is actively watched; otherwise
        // the field is absent rather than false.
        if (CurrentlyPlaying.shouldMarkActivelyWatched(epg)){
            params.put("watched", true);
        }
        return getForUrl("channels/addPosition", params, ApiResponse.class);
    }

    public static ApiResponse authorizeDevice(@NonNull String authorisationToken) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("authorisationToken", authorisationToken);
        return getForUrl("devices/authorise", params, ApiResponse.class);
    }

    public static ApiResponse cancelRecordNow(final int channelId) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("channelId", channelId);

        // The record-now entry for the channel leaves PvrCache only after the server confirms the
        // cancel.
        ApiResponse cancelResponse = getForUrl("pvr/recordnow/cancel", params, ApiResponse.class);
        if (cancelResponse.getErrorType() == 0) {
            PvrCache.removeRecordNow(channelId);
        }

        return cancelResponse;
    }

    public static ApiResponse clearRecentSearch(@NonNull String term) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("term", term);
        return getForUrl("content/clearRecentSearch", params, ApiResponse.class);
    }

    public static ApiResponse clearRecentSearches(){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        return getForUrl("content/clearRecentSearches", params, ApiResponse.class);
    }

    public static WebSocket createWebSocket(@NonNull WebSocketListener listener) {
        // Returns null when SessionState holds no device name, so callers must check before using
        // the socket. The device name is used as the websocket base url: the final url is that
        // value, a slash and the session id.
        if (TextUtils.isEmpty(SessionState.getDeviceName())) {
            return null;
        }

        String serviceUrl = String.format("%s/%s", SessionState.getDeviceName(), Session.getSessionId());
        // The session id is part of the url, so only the base url is logged
        FileLogger.logInfo("[API][WEBSOCKET] creating websocket with url: " + SessionState.getDeviceName());
        Request request = new Request.Builder().url(serviceUrl).build();
        return client.newWebSocket(request, listener);
    }

    public static ApiResponse deauthorizeDevice(int deviceId) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("deviceId", deviceId);
        return getForUrl("devices/deauthorise", params, ApiResponse.class);
    }

    public static ApiResponse deleteAlbum(@NonNull String albumId) {
        App.logCounterEvent(ResourceIds2.pvrAlbumDelete, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("albumId", albumId);
        return getForUrl("pvr/albums/delete", params, ApiResponse.class);
    }

    public static ApiResponse deleteProfile(long profileGuid, long moveContentTo, @Nullable String password){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        // moveContentTo 0 means the field is not sent. The password goes out as
        // subscribersPassword only when catchup is enabled and a password was given.
        if (moveContentTo != 0){
            params.put("moveContentTo", moveContentTo);
        }
        if (SessionState.isCatchupEnabled() && password != null){
            params.put("subscribersPassword", password);
        }
        return getForUrl("profiles/delete", params, ApiResponse.class);
    }

    public static ApiResponse deleteRecording(int recordingId) {
        App.logCounterEvent(ResourceIds2.pvrRecordingDelete, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("recordingId", recordingId);
        return getForUrl("pvr/recordings/delete", params, ApiResponse.class);
    }

    public static ApiResponse deleteSchedule(int scheduleId) {
        App.logCounterEvent(ResourceIds2.pvrScheduleDelete, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("scheduleId", scheduleId);

        ApiResponse deleteResponse = getForUrl("pvr/schedules/delete", params, ApiResponse.class);
        if (deleteResponse.getErrorType() == 0) {
            PvrCache.removeSchedule(scheduleId);
        }

        return deleteResponse;
    }

    /**
     * Ids are split on the calling thread before the task starts: one list for ids without a
     * cached small graphic and one for ids without a big one, so an id can land in both. A null or
     * fully cached list still runs the task, which returns null, and onPostExecute then returns
     * without calling the listener.
     */
    public static void getBookmarkGraphics(@Nullable final List<Integer> bookmarksIds, @Nullable final ResultCallback resultListener){
        final List<Integer> bookmarkIdsSmall = new ArrayList<>();
        final List<Integer> bookmarkIdsBig = new ArrayList<>();
        if (bookmarksIds != null) {
            for (int i = 0; i < bookmarksIds.size(); i++){
                if (!SessionState.hasGraphic(bookmarksIds.get(i), false)){
                    bookmarkIdsSmall.add(bookmarksIds.get(i));
                }
                if (!SessionState.hasGraphic(bookmarksIds.get(i), true)){
                    bookmarkIdsBig.add(bookmarksIds.get(i));
                }
            }
        }
        new ApiAsyncTask<Void, Void, GraphicsResponse>(){
            private int sizeBig;
            private int sizeSmall;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // The small size is half the smallBookmarkIconWidth dimension and the big size is
                // half the smallBookmarkIconHeight dimension; each is requested as a square. For
                // example a 48 px width gives 24 x 24 small graphics.
                sizeSmall = App.getContext().getResources().getDimensionPixelSize(DimenRes.smallBookmarkIconWidth) / 2;
                sizeBig = App.getContext().getResources().getDimensionPixelSize(DimenRes.smallBookmarkIconHeight) / 2;
            }

            @Override
            public GraphicsResponse doInBackground(Void... params) {
                GraphicsResponse graphicsResponseSmall = null;
                if (!bookmarkIdsSmall.isEmpty()){
                    // Wrapping the list in a LinkedHashSet drops duplicate ids while keeping their
                    // order, so each id is requested once per size.
                    graphicsResponseSmall = getGraphics(ObjectType.BOOKMARK_EVENT_TYPE, new LinkedHashSet<>(bookmarkIdsSmall), sizeSmall, sizeSmall);
                    if (graphicsResponseSmall.getGraphics() != null) {
                        // Each requested id is matched against every returned graphic; a match is
                        // stored in SessionState in the small slot and its url handed to a Glide
                        // request builder. Ids the server did not return stay uncached and are
                        // requested again next time.
                        for (Integer bookmarkId : bookmarkIdsSmall) {
                            for (Graphics graphics : graphicsResponseSmall.getGraphics()) {
                                if (graphics.getId() == bookmarkId) {
                                    SessionState.putGraphic(graphics, false);
                                    GlideApp.with(App.getContext())
                                            .load(graphics.getUrl())
                                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }
                }

                GraphicsResponse graphicsResponseBig = null;
                if (!bookmarkIdsBig.isEmpty()){
                    graphicsResponseBig = getGraphics(ObjectType.BOOKMARK_EVENT_TYPE, new LinkedHashSet<>(bookmarkIdsBig), sizeBig, sizeBig);
                    if (graphicsResponseBig.getGraphics() != null) {
                        for (Integer bookmarkId : bookmarkIdsBig) {
                            for (Graphics graphics : graphicsResponseBig.getGraphics()) {
                                // Same matching as for small graphics, but stored in the big slot
                                // through putGraphic(graphics, true).
                                if (graphics.getId() == bookmarkId) {
                                    SessionState.putGraphic(graphics, true);
                                    GlideApp.with(App.getContext())
                                            .load(graphics.getUrl())
                                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }
                }
                // The big response is reported whenever a big request ran, otherwise the small
                // one. An error in the small request is therefore not reported to the listener
                // when a big request also ran.
                return graphicsResponseBig != null ? graphicsResponseBig : graphicsResponseSmall;
            }

            @Override
            public void onPostExecute(GraphicsResponse response) {
                if (response == null){
                    return;
                }
                if (resultListener != null) {
                    if (response.getErrorType() != 0) {
                        resultListener.onError(new Result.Error(response));
                    } else {
                        resultListener.onSuccess(new Result.Success(response));
                    }
                }
            }
        }.execute();
    }

    public static CategoriesResponse getCategories(){
        return getCategories(true);
    }

    public static CategoriesResponse getCategories(boolean showAdult){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // showAdult maps to contentRestrictionAge 18, otherwise 0; getCategory and
        // setProfileContentRestriction use the same 18/0 mapping.
        params.put("contentRestrictionAge", showAdult ? 18 : 0);
        return getForUrl("content/getCategories", params, CategoriesResponse.class);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, boolean showAdult){
        return getCategory(categoryIds, null, null, showAdult);
    }

    /**
     * This overload fixes showAdult to true and sends no ContentRequest.
     */
    public static ContentCategoryResponse getCategory(Integer categoryId, Integer positionFrom, Integer positionTo){
        List<Integer> categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        return getCategory(categoryIds, null, positionFrom, positionTo, true);
    }

    public static ContentCategoryResponse getCategory(int categoryId, Integer positionFrom, Integer positionTo, boolean showAdult){
        List<Integer> categoryIds = new ArrayList<>();
        categoryIds.add(categoryId);
        return getCategory(categoryIds, null, positionFrom, positionTo, showAdult);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, Integer positionFrom, Integer positionTo, boolean showAdult){
        return getCategory(categoryIds, null, positionFrom, positionTo, showAdult);
    }

    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, ContentRequest contentRequest, boolean showAdult){
        return getCategory(categoryIds, contentRequest, null, null, showAdult);
    }

    /**
     * Every getCategory overload ends here. Null positions and a null ContentRequest are left out
     * of the request. Images are always requested at the max and small dimensions of
     * ImageSize.FULL, whatever the caller's screen.
     */
    public static ContentCategoryResponse getCategory(List<Integer> categoryIds, ContentRequest contentRequest, Integer positionFrom, Integer positionTo, boolean showAdult){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("categoryId", categoryIds);
        params.put("contentRestrictionAge", showAdult ? 18 : 0);
        if (positionFrom != null){
            params.put("positionFrom", positionFrom);
        }
        if (positionTo != null){
            params.put("positionTo", positionTo);
        }
        if (contentRequest != null){
            params.put("contentRequest", contentRequest);
        }

        ImageSize imageSize = ImageSize.FULL;
        setImageSizeInfo(params, ImageSize.getMaxDimension(imageSize.getFlag()), ImageSize.getSmallDimension(imageSize.getFlag()));

        return getForUrl("content/getCategory", params, ContentCategoryResponse.class);
    }

    public static UrlResponse getChannelUrl(@NonNull PlaybackType playbackType, @NonNull ListingCategory channelType, int channelId){
        // Plays from live: timestamp 0, no save positions, no audio pid, playbackInfoOnly false;
        // the next overload then sends confirmFreePreview as false.
        return getChannelUrl(playbackType, channelType, channelId, 0, null, null, false, null);
    }

    public static UrlResponse getChannelUrl(@NonNull PlaybackType playbackType, @NonNull ListingCategory channelType, int channelId, long timestamp, @Nullable ApiSavePosition savePosition, @Nullable ApiSavePosition savePosition2, boolean playbackInfoOnly, @Nullable Integer audioPid){
        return getChannelUrl(playbackType, channelType, channelId, timestamp, savePosition, savePosition2, playbackInfoOnly, audioPid, Boolean.FALSE);
    }

    /**
     * timestamp has several roles: for LINEAR with PLTV it is sent as delay, for VOD it is sent as
     * playTimestamp only when positive, for linear and radio urls it is appended as delayMs, and
     * blackout delays are patched against now minus timestamp. The save positions, audio pid and
     * free preview confirmation are optional and only sent when set.
     */
    public static UrlResponse getChannelUrl(@NonNull PlaybackType playbackType,
                                            @NonNull ListingCategory channelType,
                                            int channelId,
                                            long timestamp,
                                            @Nullable ApiSavePosition savePosition,
                                            @Nullable ApiSavePosition savePosition2,
                                            boolean playbackInfoOnly, @Nullable Integer audioPid,
                                            @Nullable Boolean confirmFreePreview){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        if (channelType == ListingCategory.LINEAR && playbackType == PlaybackType.PLTV){
            params.put("delay", timestamp);
        } else if (channelType == ListingCategory.VOD && timestamp > 0) {
            params.put("playTimestamp", timestamp);
        }

        params.put("channelType", channelType.label);
        // RADIO is sent to the server as LIVE. RADIO is also the one type that skips
        // maxVideoHeight; bitrate is still sent for it.
        params.put("playbackType", playbackType == PlaybackType.RADIO ? PlaybackType.LIVE : playbackType);
        params.put("channelId", channelId);
        params.put("playbackInfoOnly", playbackInfoOnly);
        addPlayParameters(params, true, playbackType != PlaybackType.RADIO);
        addApiLogSearchParameters(params, SearchLogHelper.SearchLog.LogStage.PLAY);
        // Teletext and multiple audio or subtitle tracks are declared unsupported for channel
        // playback; getVodContentUrl declares multiple subtitles supported.
        params.put("supportTTX", false);
        params.put("supportMultipleAudio", false);
        params.put("supportMultipleSubtitles", false);
        addAudioPid(params, audioPid);

        // The savePositions list is built only when at least one position is present, keeping the
        // order first then second.
        if (savePosition != null || savePosition2 != null){
            ArrayList<ApiSavePosition> savePositions = new ArrayList<>();
            if (savePosition != null){
                savePositions.add(savePosition);
            }
            if (savePosition2 != null){
                savePositions.add(savePosition2);
            }
            params.put("savePositions", savePositions);
        }
        // The stored thumbnail server id is sent only if it was saved for this same channel, keyed
        // as channelId_ followed by the id, for example channelId_12.
        addThumbnailServerId(params, Pair.create("channelId", channelId));
        addMixedCodecPlaylistParameter(params);
        // A null confirmFreePreview leaves the field out; the shorter overloads pass FALSE, so
        // they send it explicitly as false.
        if (confirmFreePreview != null){
            params.put("confirmFreePreview", confirmFreePreview);
        }

        addBookmarksImageInfo(params);
        final UrlResponse getResponse;
        // Linear and radio channels use the linear endpoint; every other channel type goes to the
        // VOD endpoint.
        if (channelType == ListingCategory.LINEAR || channelType == ListingCategory.RADIO) {
            getResponse = getForUrl("channels/linear/getUrl", params, UrlResponse.class);
            if (getResponse.getUrl() != null) {
                // delayMs is appended with an ampersand to the url the server returned. For
                // example a url ending in ?t=1 with timestamp 30000 becomes ?t=1&delayMs=30000,
                // then appendHlsParameters may add &v= and always adds &lss=true.
                getResponse.setUrl(getResponse.getUrl() + "&delayMs=" + timestamp);
                appendHlsParameters(getResponse);
            }
            if (getResponse.getErrorType() == 0) {
                // The channel's record-now entry in PvrCache is set from the current recording
                // carried in the playback response.
                PvrCache.setRecordNow(channelId, getResponse.getCurrentRecording());
            }
        } else {
            getResponse = getForUrl("channels/vod/getUrl", params, UrlResponse.class);
            // A start offset beyond the duration is turned into error -404 on the client, even
            // when the server reported success. For example a start offset of 5000 against a
            // duration of 3600 yields -404.
            if (getResponse.getStartOffset() > getResponse.getDuration()) {
                getResponse.setErrorType(-404);
            }
            // Unlike the linear branch, the VOD branch appends HLS parameters without checking
            // that a url was returned.
            appendHlsParameters(getResponse);
        }
        // Remembers the thumbnail server id for this channel only when the response carries
        // thumbnails.
        saveThumbnailServerId(getResponse, Pair.create("channelId", channelId));

        if (getResponse.getBlackouts() != null) {
            for (Blackout blackout : getResponse.getBlackouts()) {
                // Blackout delays are patched against the moment the stream is behind live. For a
                // 30000 ms delay the reference time is 30 seconds before now.
                blackout.patchDelaysWithCurrentTime(System.currentTimeMillis() - timestamp);
            }
        }
        // This update and the EPG cache update below run whatever the errorType. The PLTV position
        // is refreshed only with the PLAYBACK_POSITIONS feature, when the caller sent no save
        // position of its own, and for a non-guest profile.
        if (SessionState.hasFeature(Feature.PLAYBACK_POSITIONS) &&
                savePosition == null &&
                !ProfileState.isGuest()) {
            PlaybackPositions.updatePltvPosition(channelId, getResponse.getLastPlayedPosition());
        }
        ArrayList<Epg> currentEpgs = getResponse.getCurrentEpg();
        if (currentEpgs != null) {
            for (Epg cur : currentEpgs) {
                // Each current EPG entry is marked with field flag 2 before being cached under
                // this channel with fields 2, so the entries and the cache call agree on which
                // fields are filled.
                cur.setFields(2);
            }
            SparseArray<ArrayList<Epg>> currentEpgMap = new SparseArray<>();
            currentEpgMap.put(channelId, currentEpgs);
            EpgCache.updateCache(currentEpgMap, null, 2);
        }
        return getResponse;
    }

    public static List<DppBreak> getDppBreaks(@NonNull String url) {
        // Fetches an absolute url directly: no signature, base parameters or User-Agent header.
        // Returns null on a non-success status or any IOException; Jackson's parse exceptions are
        // IOExceptions, so malformed JSON also ends in null.
        Request request = new Request.Builder()
                .url(url)
                .build();

        List<DppBreak> ad = null;
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                ad = mapper.readValue(response.body().string(), new TypeReference<List<DppBreak>>(){});
            } else {
                FileLogger.logVerbose("[REQUEST] url=" + url + " ; code=" + response.code());
            }
        } catch (IOException e) {
            App.recordException(e);
            FileLogger.logVerbose("[REQUEST] url=" + url + " ; exception=" + e.getMessage());
            e.printStackTrace();
        }
        return ad;
    }

    public static EpgResponse getEpg(ArrayList<EpgPosition> epgPositions, int fields){
        if (SessionState.isUninitialized()) {
            EpgResponse initializeResponse = new EpgResponse(initialize(true, false, false));
            if (initializeResponse.getErrorType() != 0) {
                return initializeResponse;
            }
        }

        // Returns an empty EpgResponse without a request when no positions are given or the first
        // position has no channel ids; later positions are not checked.
        if (epgPositions.isEmpty() || epgPositions.get(0).getChannelIds().isEmpty()) {
            return new EpgResponse();
        }

        Map<String, Object> params = new HashMap<>();

        ArrayList<Map<String, Object>> channelInfo = new ArrayList<>();
        long start = 0, end = 0;
        // start and end keep the last position's values after the loop, so the start == end test
        // further down looks only at the last position.
        for (EpgPosition position : epgPositions) {
            Map<String, Object> channelInfoObject = new HashMap<>();
            start = position.getStart();
            end = position.getEnd();
            // A reversed range is reported to Crashlytics and the file log through an exception
            // thrown and caught right away, then collapsed to an empty range at start so the
            // request still goes out. For example start 2000 and end 1000 sends 2000 to 2000.
            if (start > end) {
                try {
                    throw new IllegalStateException("Epg start time must be smaller than end time!");
                } catch (IllegalStateException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FileLogger.logException(e);
                    end = start;
                }
            }
            channelInfoObject.put("startTime", start);
            channelInfoObject.put("endTime", end);
            channelInfoObject.put("channelId", new ArrayList<>(position.getChannelIds()));
            channelInfo.add(channelInfoObject);
        }
        params.put("channelInfo", channelInfo);
        params.put("includeShow", true);
        params.put("includeBookmarks", true);
        // Image info is added only when the requested fields map to an ImageSize; its width and
        // height come from the same fields value.
        ImageSize imageSizeToParse = ImageSize.fromFlags(fields);
        if (imageSizeToParse != null) {
            Map<String, Object> imageInfoObject = new HashMap<>();
            imageInfoObject.put("width", ImageSize.getMaxDimension(fields));
            imageInfoObject.put("height", ImageSize.getSmallDimension(fields));
            ArrayList<Map<String, Object>> imageInfo = new ArrayList<>();
            imageInfo.add(imageInfoObject);
            params.put("imageInfo", imageInfo);
        }

        // Profile and session are sent unless a profile is set and none of the low flag bits are requested
        boolean addProfileAndSession = true;
        Profile profile = ProfileState.getCurrentProfile();
        if (profile != null) {
            // Example: with a profile set, fields 0x20 sends neither session nor profile guid,
            // while fields 0x21 sends both.
            if ((fields & 0xf) == 0) {
                addProfileAndSession = false;
            }

            boolean localOriginal = profile.isPreferOriginalTitlesOnLocalChannels();
            boolean foreignOriginal = profile.isPreferOriginalTitlesOnForeignChannels();
            String prefOriginal = "NONE";
            // Both preferences give ALL, only foreign gives FOREIGN, only local gives LOCAL,
            // neither gives NONE.
            if (localOriginal && foreignOriginal){
                prefOriginal = "ALL";
            } else if (foreignOriginal){
                prefOriginal = "FOREIGN";
            } else if (localOriginal){
                prefOriginal = "LOCAL";
            }

            // includeProfileContentId is requested only from API version 9.7 and only when a
            // profile is set, since this block runs only with a profile.
            if (DeviceUtil.getApiVersion() >= 9.7f) {
                params.put("includeProfileContentId", true);
            }
            params.put("preferredOriginalTitle", prefOriginal);
        }
        addBaseParameters(params, addProfileAndSession, addProfileAndSession);

        // Equal start and end, whether a point-in-time query or a collapsed reversed range,
        // attaches the pending search log for the CONTENT stage.
        if (start == end) {
            addApiLogSearchParameters(params, SearchLogHelper.SearchLog.LogStage.CONTENT);
        }
        addBookmarksImageInfo(params);
        EpgResponse getResponse = getForUrl("tv/getEpg", params, EpgResponse.class);
        // The cache is updated whatever the errorType, with the requested positions and fields
        // passed along with the returned entries.
        EpgCache.updateCache(getResponse.getEntries(), epgPositions, fields);
        return getResponse;
    }

    public static GraphicsResponse getGraphics(ObjectType objectType, Collection<Integer> ids, int width, int height){
        // Sends only the locale, with neither session nor profile guid. Each id gets its own
        // graphicsInfo entry with the same type, size and current theme name; a list with repeated
        // ids sends repeats, so callers here pass sets.
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        ArrayList<Map<String, Object>> graphicsInfo = new ArrayList<>();
        for (Integer cur : ids) {
            Map<String, Object> curInfo = new HashMap<>();
            curInfo.put("type", objectType);
            curInfo.put("id", cur);
            curInfo.put("width", width);
            curInfo.put("height", height);
            curInfo.put("theme", DisplayUtils.themeName);
            graphicsInfo.add(curInfo);
        }
        params.put("graphicsInfo", graphicsInfo);
        GraphicsResponse graphicsResponse = getForUrl("getGraphics", params, GraphicsResponse.class);
        return graphicsResponse;
    }

    public static ApiResponse getHomeCategory(){
        // From API version 9.7 the categories endpoint is used instead of the home category
        // endpoint; the older path always asks with restriction age 18.
        if (DeviceUtil.getApiVersion() >= 9.7f) {
            return getCategories();
        } else {
            Map<String, Object> params = new HashMap<>();
            addBaseParameters(params, true);
            params.put("contentRestrictionAge", 18);
            return getForUrl("content/getHomeCategory", params, ContentCategoryResponse.class);
        }
    }

    public static PackageResponse getPackage(final String packageId) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("packageId", packageId);

        Map<String, Object> imageInfo = new HashMap<>();
        int width = App.getContext().getResources().getDimensionPixelSize(DimenRes.removePackageLogo);
        imageInfo.put("width", width);
        imageInfo.put("height", App.getContext().getResources().getDimensionPixelSize(DimenRes.removePackageLogoHeight));

        ArrayList<Map<String, Object>> imageArrayInfo = new ArrayList<>();
        imageArrayInfo.add(imageInfo);

        params.put("imageInfo", imageArrayInfo);

        PackageResponse getResponse = getForUrl("packages/get", params, PackageResponse.class);
        // When the package has terms, getTerms fetches and caches them and its errorType replaces
        // the package response's. A terms failure therefore fails the whole call while the package
        // data stays in the response.
        if (getResponse.getErrorType() == 0 && getResponse.getPackage().getTermsId() != null){
            TextResponse termsResponse = getTerms(getResponse.getPackage().getTermsId());
            getResponse.setErrorType(termsResponse.getErrorType());
        }
        return getResponse;
    }

    public static ApiResponse getProfile(long profileGuid){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);

        ProfileResponse getResponse = getForUrl("profiles/get", params, ProfileResponse.class);
        // On success the current profile is switched and the TV and radio lists are reloaded for
        // the enabled features. Their responses are ignored, but since they use guid 0 they refill
        // the channel caches for the new profile.
        if (getResponse.getErrorType() == 0){
            ProfileState.switchProfile(getResponse.getProfile());
            if (SessionState.hasFeature(Feature.TV)) {
                getAllChannels(ScreenType.TV, 0);
            }
            if (SessionState.hasFeature(Feature.RADIO)){
                getAllChannels(ScreenType.RADIO, 0);
            }
        }
        return getResponse;
    }

    public static VodResponse getPurchasedVodContent(){
        // first is the small dimension and second the large; setVodImageSize sends them as width
        // and height respectively. The same order holds in the other VOD methods.
        Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        int smallDimension = imageSize.first;
        int largeDimension = imageSize.second;

        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        ArrayList<String> pictureTypes = new ArrayList<>();
        pictureTypes.add("_2D");
        params.put("pictureTypes", pictureTypes);
        setVodImageSize(params, smallDimension, largeDimension);

        VodResponse vodResponse = getForUrl("vod/getPurchasedContents", params, VodResponse.class);
        // The purchased contents are stored in ProfileState whatever the errorType of the
        // response.
        ProfileState.setVodContents(vodResponse.getContents());
        return vodResponse;
    }

    public static ApiResponse getPvrInformation(){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        return getForUrl("pvr/getInformation", params, PvrInformationResponse.class);
    }

    public static UrlResponse getPvrUrl(int recordingId, boolean playbackInfoOnly, @Nullable Integer audioPid){
        Map<String, Object> params = new HashMap<>();
        // Recording playback always sends bitrate and maxVideoHeight, and keeps its thumbnail
        // server id under recordingId_ followed by the id.
        addBaseParameters(params, true);
        params.put("playbackInfoOnly", playbackInfoOnly);
        params.put("recordingId", recordingId);
        addPlayParameters(params, true);
        addThumbnailServerId(params, Pair.create("recordingId", recordingId));
        params.put("supportTTX", false);
        params.put("supportMultipleAudio", false);
        params.put("supportMultipleSubtitles", false);

        addAudioPid(params, audioPid);
        addMixedCodecPlaylistParameter(params);
        addBookmarksImageInfo(params);
        UrlResponse getResponse = getForUrl("pvr/getUrl", params, UrlResponse.class);

        appendHlsParameters(getResponse);

        if (getResponse.getBlackouts() != null) {
            for (Blackout blackout : getResponse.getBlackouts()) {
                // Recording blackouts are patched with 0 as the reference time, unlike channel
                // playback and ping, which pass now minus the delay.
                blackout.patchDelaysWithCurrentTime(0);
            }
        }
        saveThumbnailServerId(getResponse, Pair.create("recordingId", recordingId));

        return getResponse;
    }
    public static PvrRecordingsResponse getRecordings(ArrayList<Integer> recordingIds, int width, int height){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // Only HLS is offered, and the same width and height go into both imageInfo and
        // epgImageInfo.
        params.put("recordingIds", recordingIds);
        params.put("supportedProtocols", new String[] { StreamProtocol.HLS.toString() });
        setImageSizeInfo(params, width, height);
        setImageSizeInfo("epgImageInfo", params, width, height);
        addBookmarksImageInfo(params);
        return getForUrl("pvr/recordings/get", params, PvrRecordingsResponse.class);
    }

    public static OauthTokenResponse getSsoOauthToken(@NonNull String username, @NonNull String password) {
        // Posts the credentials as JSON straight to the SSO login url, outside the signed API
        // path. Without SSO parameters the freshly built response is returned as it was
        // constructed. Serialization or network failure gives -101; a failing status or a parsed
        // response reporting errors gives 15; a body that parses to null gives 8.
        OauthTokenResponse oauthTokenResponse = new OauthTokenResponse();
        ApiSsoParameters ssoParameters = SessionState.getSsoParameters();
        if (ssoParameters != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("client_id", ssoParameters.getClientId());
            params.put("client_secret", ssoParameters.getClientSecret());
            params.put("redirect_uri", ssoParameters.getRedirectUrl());
            params.put("grant_type", ssoParameters.getGrantType().toString());
            params.put("username", username);
            params.put("password", password);
            params.put("scope", ssoParameters.getOauthScope());

            String json = null;
            try {
                // If serialization fails, json stays null, so no request is built and the -101 set
                // here is returned.
                json = mapper.writeValueAsString(params);
            } catch (JsonProcessingException e) {
                App.recordException(e);
                FileLogger.logException(e);
                oauthTokenResponse.setErrorType(-101);
            }

            Request.Builder requestBuilder = new Request.Builder()
                    .url(ssoParameters.getLoginUrl());
            if (json != null) {
                RequestBody body = RequestBody.create(json, JSON);
                requestBuilder.post(body);
                Request request = requestBuilder.build();
                try (Response response = client.newCall(request).execute()) {
                    // The body is parsed before the status is checked, so a failing status still
                    // returns the server's error body, marked with error 15.
                    oauthTokenResponse = mapper.readValue(response.body().string(), OauthTokenResponse.class);
                    if (response.isSuccessful()) {
                        if (oauthTokenResponse != null && oauthTokenResponse.hasErrors()) {
                            oauthTokenResponse.setErrorType(15);
                        }
                    } else {
                        oauthTokenResponse.setErrorType(15);
                    }
                } catch (IOException e) {
                    App.recordException(e);
                    FileLogger.logException(e);
                    oauthTokenResponse.setErrorType(-101);
                }
            }
        }
        if (oauthTokenResponse == null) {
            oauthTokenResponse = new OauthTokenResponse();
            oauthTokenResponse.setErrorType(8);
        }
        return oauthTokenResponse;
    }

    public static SuggestionsResponse getSuggestions(@NonNull final String term){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("term", term);
        return getForUrl("content/getSuggestions", params, SuggestionsResponse.class);
    }

    public static TextResponse getTerms(final int termsId) {
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("termsId", termsId);
        // On success the terms are cached in SessionState under termsId, which is where
        // getPackage's terms check ends up.
        TextResponse getResponse = getForUrl("terms/get", params, TextResponse.class);

        if (getResponse.getErrorType() == 0) {
            Terms terms = new Terms();
            terms.setShortTitle(getResponse.getShortTitle());
            terms.setFullTitle(getResponse.getFullTitle());
            terms.setDescription(getResponse.getDescription());
            SessionState.addTerms(termsId, terms);
        }
        return getResponse;
    }

    public static TermsListResponse getTermsList() {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        return getForUrl("terms/list", params, TermsListResponse.class);
    }

    public static VodResponse getVodCategory(@Nullable String categoryId, boolean includeSubcategoryContents, Integer positionFrom, Integer positionTo){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // Sort order is fixed to relevance here, while searchForVod lets the caller choose.
        params.put("sortOrder", SortOrder.BY_RELEVANCE);
        if (positionFrom != null) {
            params.put("positionFrom", positionFrom);
        }
        if (positionTo != null) {
            params.put("positionTo", positionTo);
        }
        params.put("includeSubcategoryContents", includeSubcategoryContents);

        Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        setVodImageSize(params, imageSize.first, imageSize.second);

        // A null categoryId asks for the root category: instead of an id, the current theme name
        // and the home category icon size in pixels are sent.
        if (categoryId == null){
            params.put("themes", new String[]{ DisplayUtils.themeName });
            params.put("categoryIconWidth", App.getContext().getResources().getDimensionPixelOffset(DimenRes.vod_home_icon_width));
            params.put("categoryIconHeight", App.getContext().getResources().getDimensionPixelOffset(DimenRes.vod_home_icon_height));
        } else {
            params.put("categoryId", categoryId);
        }
        return getForUrl("vod/getCategory", params, VodResponse.class);
    }

    public static VodResponse getVodContent(@NonNull HashSet<Integer> contentIds) {
        Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        int smallDimension = imageSize.first;
        int largeDimension = imageSize.second;

        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // The HashSet is sent as an array, so the order of ids in the request follows the set's
        // iteration order.
        params.put("contentId", contentIds.toArray());
        params.put("protocols", new String[] { StreamProtocol.HLS.toString() });
        setVodImageSize(params, smallDimension, largeDimension);
        setImageSizeInfo("relatedContentImageInfo", params, smallDimension, largeDimension);
        params.put("pictureTypes", new String[] { "_2D" });
        params.put("includeProfileContentId", true);
        addApiLogSearchParameters(params, SearchLogHelper.SearchLog.LogStage.CONTENT);
        addPlayParameters(params, true);
        VodResponse vodResponse = getForUrl("vod/getContent", params, VodResponse.class);

        // After a successful response, provider logos not yet in SessionState are fetched in one
        // getGraphics call at 80 x 40 dp converted to pixels. Provider id 0 is skipped and the
        // ArraySet removes duplicates. A logo failure does not change the content response
        // returned.
        if (vodResponse.getErrorType() == 0){
            int providerHeight = (int) DeviceUtil.dpToPx(App.getContext(), 40);
            int providerWidth = (int) DeviceUtil.dpToPx(App.getContext(), 80);
            Set<Integer> providerIds = new ArraySet<>();
            for (VodContent cur : vodResponse.getContents()){
                int providerId = cur.getProviderId();
                if (providerId != 0 && !SessionState.hasImageGraphic(providerId)){
                    providerIds.add(providerId);
                }
            }
            if (!providerIds.isEmpty()){
                GraphicsResponse graphics = getGraphics(ObjectType.VOD_CONTENT_PROVIDER, providerIds, providerWidth, providerHeight);
                if (graphics.getErrorType() == 0 && graphics.getGraphics() != null){
                    SessionState.putImageGraphics(graphics.getGraphics());
                }
            }
        }

        return vodResponse;
    }

    public static UrlResponse getVodContentUrl(int contentId, @Nullable Integer referenceContentId, final boolean playbackInfoOnly, @Nullable final Integer audioPid) {
        // This overload treats the content as a main title, not a trailer.
        return getVodContentUrl(contentId, referenceContentId, false, playbackInfoOnly, audioPid);
    }

    public static UrlResponse getVodContentUrl(int contentId, @Nullable Integer referenceContentId, boolean isTrailer, final boolean playbackInfoOnly, @Nullable final Integer audioPid) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("playbackInfoOnly", playbackInfoOnly);
        params.put("contentId", contentId);
        if (referenceContentId != null) {
            params.put("referenceContentId", referenceContentId);
        }
        addPlayParameters(params, true);
        // A trailer never attaches the pending PLAY search log; only a main title does.
        if (!isTrailer) {
            addApiLogSearchParameters(params, SearchLogHelper.SearchLog.LogStage.PLAY);
        }
        addThumbnailServerId(params, Pair.create("contentId", contentId));
        params.put("supportTTX", false);
        params.put("supportMultipleAudio", false);
        // Unlike channel and recording playback, VOD declares support for multiple subtitles;
        // teletext and multiple audio stay off.
        params.put("supportMultipleSubtitles", true);
        addAudioPid(params, audioPid);
        addMixedCodecPlaylistParameter(params);
        addBookmarksImageInfo(params);
        UrlResponse getResponse = getForUrl("vod/getUrl", params, UrlResponse.class);

        appendHlsParameters(getResponse);
        saveThumbnailServerId(getResponse, Pair.create("contentId", contentId));
        return getResponse;
    }

    public static ApiResponse initialize(boolean includeExtendedInformation, boolean restoreStoredChannels, boolean restoreStoredRadio) {
        return initialize(includeExtendedInformation, restoreStoredChannels, restoreStoredRadio, false);
    }

    /**
     * The chain runs getPlatformInformation, then packages when logged in, content languages when
     * subtitle or audio selection is enabled, and the client log when statistics apply; then API
     * version negotiation; then profiles and channel lists. A failure further in returns at once,
     * mostly with skipErrorHandling set. Errors 22 and 47 retry through recursion.
     */
    public static ApiResponse initialize(boolean includeExtendedInformation, boolean restoreStoredChannels, boolean restoreStoredRadio, boolean fallbackToEngLocale) {
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        // While SessionState has no locale list yet, the base locale is replaced: with en-GB when
        // fallbackToEngLocale is set, otherwise with the same getPlatformLocale value. With a list
        // present, the fallback flag does not change the locale sent.
        if (SessionState.getRecentItems().isEmpty()) {
            params.put("locale", fallbackToEngLocale ? "en-GB" : getPlatformLocale());
        }
        // The app version number and the app screen width and height are sent with each platform
        // information request.
        params.put("appVersion", 2020052709);
        params.put("deviceWidth", DisplayUtils.getAppScreenWidth(true));
        params.put("deviceHeight", DisplayUtils.getAppScreenHeight(true));
        ApiResponse getResponse = getForUrl("getPlatformInformation", params, PlatformInformationResponse.class);

        if (getResponse.getErrorType() == 0) {
            if (Session.isLoggedIn()) {
                getResponse = getAllPackages();
                if (getResponse.getErrorType() != 0){
                    getResponse.setSkipErrorHandling(true);
                    return getResponse;
                }
            }

            if (SessionState.hasFeature(Feature.SUBTITLES_SELECTION) || SessionState.hasFeature(Feature.AUDIO_TRACK_SELECTION)){
                getResponse = getContentLanguages();
                if (getResponse.getErrorType() != 0){
                    getResponse.setSkipErrorHandling(true);
                    return getResponse;
                }
            }

            if (SessionState.hasFeature(Feature.STATISTICS_REPORTING) && (Session.isLoggedIn() || !SessionState.hasFeature(Feature.LOGIN))) {
                // logClient receives the negation: a minimal initialize, as run after each login,
                // forces the log, while a full initialize sends it only when 24 hours have passed
                // since the last one.
                logClient(!includeExtendedInformation);
            }
        } else if (getResponse.getErrorType() == 22) {
            // Error 22 compares the server's latest API version with the app's. Equal retries
            // unchanged; a lower server version is adopted and retried, for example the app at
            // 10.6 and a server at 10.2 retries with 10.2; a higher server version is only logged
            // and the error falls through.
            float serverApiVersion = Float.parseFloat(getResponse.getError().getLatestApiVersion());
            if (serverApiVersion == DeviceUtil.getApiVersion()) {
                FileLogger.logInfo("[API] Server's and app's api versions match. Concurrency error??");
                return initialize(includeExtendedInformation, restoreStoredChannels, restoreStoredRadio, fallbackToEngLocale);
            } else if (serverApiVersion < DeviceUtil.getApiVersion()) {
                DeviceUtil.setApiVersion(getResponse.getError().getLatestApiVersion());
                FileLogger.logInfo("[API] Switched to lower API version - server's latest " + DeviceUtil.getApiVersionString() + ".");
                return initialize(includeExtendedInformation, restoreStoredChannels, restoreStoredRadio, fallbackToEngLocale);
            } else {
                FileLogger.logInfo("[API] Client can't match server's API version.");
            }
        } else if (getResponse.getErrorType() == 47) {
            FileLogger.logInfo("[API] Requested locale not supported, fallback...");
            // Error 47 retries once with en-GB, comparing against the locale actually sent; when
            // en-GB itself is refused, the error falls through.
            if (!params.get("locale").equals("en-GB")) {
                return initialize(includeExtendedInformation, restoreStoredChannels, restoreStoredRadio, true);
            }
        }

        // Runs on any outcome whose error carries a latest version. If the server is newer and the
        // app is below 10.6, the version moves up, capped at 10.6. For example current 9.7 and
        // server 10.1 gives 10.1; server 11.0 gives 10.6; a current 10.6 stays.
        if (getResponse.getError().getLatestApiVersion() != null) {
            float serverApiVersion = Float.parseFloat(getResponse.getError().getLatestApiVersion());
            float appApiVersion = Float.parseFloat("10.6");
            if (serverApiVersion > DeviceUtil.getApiVersion() && DeviceUtil.getApiVersion() < appApiVersion) {
                if (serverApiVersion <= appApiVersion) {
                    DeviceUtil.setApiVersion(getResponse.getError().getLatestApiVersion());
                    FileLogger.logInfo("[API] Switched to higher API version - server's latest " + DeviceUtil.getApiVersionString() + ".");
                } else {
                    DeviceUtil.setApiVersion("10.6");
                    FileLogger.logInfo("[API] Switched to higher API version - app's latest " + DeviceUtil.getApiVersionString() + ".");
                }
            }
        }

        if (getResponse.getErrorType() == 0) {
            // With extended information, a login, the PROFILES feature and a stored guid, the
            // profiles are listed and the stored profile fetched. getProfile already reloads the
            // channel lists, so the TV restore is switched off; the radio restore flag is kept and
            // can reload radio again.
            if (includeExtendedInformation && Session.isLoggedIn() && SessionState.hasFeature(Feature.PROFILES) && ProfileState.getProfileGuid() != 0) {
                listProfiles();
                getResponse = getProfile(ProfileState.getProfileGuid());
                if (getResponse.getErrorType() != 0){
                    return getResponse;
                }
                restoreStoredChannels = false;
            }

            // Channel lists are not restored while the profile picker should be shown.
            if (restoreStoredChannels && !ProfileState.shouldShowProfiles()) {
                getResponse = getAllChannels(ScreenType.TV, 0);
                if (getResponse.getErrorType() != 0) {
                    getResponse.setSkipErrorHandling(true);
                    return getResponse;
                }
            }

            if (restoreStoredRadio && SessionState.hasFeature(Feature.RADIO) && !ProfileState.shouldShowProfiles()) {
                getResponse = getAllChannels(ScreenType.RADIO, 0);
                // A radio failure is marked skipErrorHandling but not returned early; it becomes
                // the final result since nothing else follows.
                if (getResponse.getErrorType() != 0) {
                    getResponse.setSkipErrorHandling(true);
                }
            }
        }

        return getResponse;
    }

    public static PvrAlbumsResponse listAlbums(@Nullable String albumId){
        ContentValues params = new ContentValues();
        addBaseParameters(params, true);
        // A null albumId leaves the field out of the query, so the request carries no album
        // filter.
        if (albumId != null) {
            params.put("albumId", albumId);
        }
        return getForUrl("pvr/albums/list", params, PvrAlbumsResponse.class);
    }

    public static DeviceListResponse listDevices() {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        return getForUrl("devices/list", params, DeviceListResponse.class);
    }

    public static PlayPositionsResponse listPlaybackPositions(long lastCheckDate){
        ContentValues params = new ContentValues();
        addBaseParameters(params, true);
        // maxAge is the time since lastCheckDate in milliseconds, sent as a string. For example a
        // last check 10 minutes ago sends 600000; a lastCheckDate of 0 sends the current epoch
        // time.
        long maxAgeTime = System.currentTimeMillis() - lastCheckDate;

        String contentTypes = "TV"; //TV contents are supported by default
        // With both features the types read TV,PVR,VOD; the server is asked for at most 45
        // positions.
        if (SessionState.hasFeature(Feature.PVR)) {
            contentTypes += ",PVR";
        }
        if (SessionState.hasFeature(Feature.VOD)) {
            contentTypes += ",VOD";
        }

        params.put("maxAge", String.valueOf(maxAgeTime));
        params.put("contentTypes", contentTypes);
        params.put("maxPositions", 45);
        PlayPositionsResponse responseObject = getForUrl("playback/listPositions", params, PlayPositionsResponse.class);
        return responseObject;
    }

    public static ApiResponse listProfiles(){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        ProfilesResponse listResponse = getForUrl("profiles/list", params, ProfilesResponse.class);
        // The profile list in ProfileState is replaced only after a successful list.
        if (listResponse.getErrorType() == 0){
            ProfileState.setProfiles(listResponse.getProfiles());
        }
        return listResponse;
    }

    public static PvrRecordingsResponse listRecentRecordings(int width, int height){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("maxRecordings", 10);
        // The week is 604800000 milliseconds; the width and height go out both as plain fields and
        // as imageInfo.
        params.put("maxAge", 7 * 24 * 60 * 60 * 1000L /* 1 week */);
        params.put("imageWidth", width);
        params.put("imageHeight", height);

        setImageSizeInfo(params, width, height);
        return getForUrl("pvr/recordings/listRecent", params, PvrRecordingsResponse.class);
    }

    public static ListRecentSearchesResponse listRecentSearches(){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        return getForUrl("content/listRecentSearches", params, ListRecentSearchesResponse.class);
    }

    public static PvrRecordingsResponse listRecordings(@Nullable String albumId, @Nullable String ownerProfileGuid, int width, int height){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // albumId is put even when null and then goes out as JSON null, while a null
        // ownerProfileGuid is left out.
        params.put("albumId", albumId);
        if (ownerProfileGuid != null){
            params.put("ownerProfileGuid", ownerProfileGuid);
        }
        params.put("imageWidth", width);
        params.put("imageHeight", height);

        setImageSizeInfo(params, width, height);
        return getForUrl("pvr/recordings/list", params, PvrRecordingsResponse.class);
    }

    public static PvrSchedulesResponse listSchedules(){
        ContentValues params = new ContentValues();
        addBaseParameters(params, true);
        params.put("timeZone", TimeZone.getDefault().getID());
        // A successful list replaces the schedules held in PvrCache.
        PvrSchedulesResponse listResponse = getForUrl("pvr/schedules/list", params, PvrSchedulesResponse.class);
        if (listResponse.getErrorType() == 0){
            PvrCache.setSchedules(listResponse.getSchedules());
        }
        return listResponse;
    }

    private static ApiResponse logClient(boolean includeExtendedInformation) {
        Context ctx = App.getContext();
        // Math.abs keeps the difference positive when the stored time lies in the future, for
        // example after the clock was set back, so such a gap still counts once it reaches 24
        // hours.
        long preferenceValue = PreferencesHelper.getLong(PREF_LOG_CLIENT_CALLED, ctx);
        long difference = Math.abs(System.currentTimeMillis() - preferenceValue);
        int hoursDiff = (int) TimeUnit.MILLISECONDS.toHours(difference);
        FileLogger.logInfo("[update] logClient forceCall:" + includeExtendedInformation + " hours:" + hoursDiff + " more than 24:" + (hoursDiff >= 24));
        // The timestamp is stored before the request, so a failed log still holds the next one
        // back for 24 hours. For example a last send 30 hours ago gives 30, which passes; 5 hours
        // gives 5, and null is returned without a request unless forced.
        if (hoursDiff >= 24 || includeExtendedInformation) {
            PreferencesHelper.putLong(PREF_LOG_CLIENT_CALLED, System.currentTimeMillis(), ctx);
        } else {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        return getForUrl("log/logClient", params, ApiResponse.class);
    }

    public static ApiResponse logEvent(List<EventTracked> events) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        params.put("events", events);
        return getForUrl("log/event/add", params, ApiResponse.class);
    }

    public static ApiResponse login(@NonNull String username, @NonNull String password) {
        // Login sends the calendar locale tag rather than the platform locale, and neither session
        // nor profile guid. persistent goes as the string true, whereas loginOtp sends a boolean.
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        params.put("username", username);
        params.put("password", password);
        params.put("deviceName", Build.DEVICE);
        params.put("persistent", "true");
        LoginResponse loginResponse = getForUrl("login", params, LoginResponse.class);
        // On success the session is saved with the username and a minimal initialize restores
        // channels and radio; its result is returned instead of the login response.
        if (loginResponse.getErrorType() == 0) {
            Session.saveSession(loginResponse.getSession(), username);
            return initialize(false, true, true);
        }
        return loginResponse;
    }

    public static ApiResponse loginOtp(String otp){
        // The phone number comes from Session, where startOtpLogin stores it on success, so
        // startOtpLogin must succeed before this call.
        String phoneNumber = Session.getPhoneNumber();
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        params.put("deviceName", Build.DEVICE);
        params.put("otp", otp);
        params.put("phoneNumber", phoneNumber);
        params.put("persistent", true);
        LoginResponse loginResponse = getForUrl("loginWithOTP", params, LoginResponse.class);
        ApiResponse response = loginResponse;

        if (loginResponse.getErrorType() == 0){
            Session.saveSession(loginResponse.getSession(), null);
            response = initialize(false, true, true);
        }
        return response;
    }

    public static ApiResponse loginSso(@NonNull String token, @Nullable ApiSsoParameters.GrantType grantType, @NonNull String redirectUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        params.put("deviceName", Build.DEVICE);
        params.put("redirectUrl", redirectUrl);

        // A null grant type or AUTHORISATION_CODE sends the token as oauthCode; PASSWORD and
        // AUTHORISATION_TOKEN send it as oauthToken; any other grant type sends neither.
        if (grantType == null || grantType == ApiSsoParameters.GrantType.AUTHORISATION_CODE) {
            params.put("oauthCode", token);
        } else if (grantType == ApiSsoParameters.GrantType.PASSWORD || grantType == ApiSsoParameters.GrantType.AUTHORISATION_TOKEN) {
            params.put("oauthToken", token);
        }
        LoginResponse loginResponse = getForUrl("loginSSO", params, LoginResponse.class);
        ApiResponse response = loginResponse;

        if (loginResponse.getErrorType() == 0) {
            Session.saveSession(loginResponse.getSession(), null);
            response = initialize(false, true, true);
        }
        return response;
    }

    public static ApiResponse logout(@NonNull String sessionId) {
        // The session id is passed in rather than read from Session. On a successful logout the
        // SSO revoke runs before SessionState.reset.
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        params.put("sessionId", sessionId);
        ApiResponse response = getForUrl("logout", params, ApiResponse.class);
        if (response.getErrorType() == 0){
            ApiSsoParameters apiSsoParameters = SessionState.getSsoParameters();
            if (apiSsoParameters != null){
                logoutSso(apiSsoParameters);
            }
        }

        // The local state is reset and a fresh minimal initialize runs whatever the server
        // answered; the initialize result is returned, not the logout response.
        SessionState.reset(true);
        return initialize(false, true, true);
    }

    public static ApiResponse logoutDevice(int deviceId) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("deviceId", deviceId);
        return getForUrl("devices/logout", params, ApiResponse.class);
    }

    private static void logoutSso(ApiSsoParameters apiSsoParameters) {
        Request.Builder requestBuilder = new Request.Builder().url(apiSsoParameters.getLogoutUrl());
        // Only logout urls containing oauth/revoke get a request; it posts the client id, client
        // secret and current session id as the token. If serialization fails, the request goes out
        // as a GET without a body. The outcome is only logged.
        if (apiSsoParameters.getLogoutUrl().contains("oauth/revoke")) {
            Map<String, Object> params = new HashMap<>();
            params.put("client_id", apiSsoParameters.getClientId());
            params.put("client_secret", apiSsoParameters.getClientSecret());
            params.put("token", Session.getSessionId());
            try {
                requestBuilder.post(RequestBody.create(mapper.writeValueAsString(params), JSON));
            }  catch (JsonProcessingException e) {
                App.recordException(e);
                FileLogger.logException(e);
            }
            Request request = requestBuilder.build();
            try (Response response = client.newCall(request).execute()) {
                FileLogger.logInfo("[API] logoutSso successful=" + response.isSuccessful());
            } catch (IOException e) {
                FileLogger.logException(e);
                App.recordException(e);
            }
        }
    }

    public static PackageManageResponse manageSubscription(String packageId, Integer pricingOptionId, int campaignId, String credential, double billedPrice, boolean subscribe, boolean confirm, boolean requestOtp){
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", packageId);
        addBaseParameters(params, true);
        // A non-empty credential goes out as pin, password or otp according to the purchase
        // confirmation type; any other type drops it.
        if (!TextUtils.isEmpty(credential)) {
            switch (SessionState.getPurchaseConfirmationType()) {
                case PIN:
                    params.put("pin", credential);
                    break;
                case PASSWORD:
                    params.put("password", credential);
                    break;
                case OTP:
                    params.put("otp", credential);
                    break;
                default:
                    break;
            }
        }
        // billedPrice is sent only when subscribing, and campaignId only when also non-zero;
        // requestOtp is sent from API version 10.1.
        if (subscribe) {
            params.put("billedPrice", billedPrice);
            if (campaignId != 0){
                params.put("campaignId", campaignId);
            }
        }
        params.put("subscribe", subscribe);
        params.put("confirmSubscription", confirm);
        if (pricingOptionId != null) {
            params.put("pricingOptionId", pricingOptionId);
        }
        if (DeviceUtil.getApiVersion() >= 10.1f) {
            params.put("requestOtp", requestOtp);
        }
        return getForUrl("packages/manage", params, PackageManageResponse.class);
    }

    public static ApiResponse markWatched(ChannelGroup channelGroup, int contentId, boolean markWatched){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        params.put("type", channelGroup);
        params.put("contentId", contentId);
        params.put("watched", markWatched);

        return getForUrl("content/markWatched", params, ApiResponse.class);
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, always 32 characters. getForUrl uses it
     * for the request signature.
     */
    private static String md5(String input) {
        byte[] bytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            bytes = md.digest(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        // Iterating the bytes as int sign-extends them, so the mask brings each back to 0 to 255:
        // byte -1 becomes 255 and prints ff. Values below 0x10 get a leading zero, so byte 0x0a
        // prints 0a, not a.
        for (int b : bytes) {
            b &= 0xff;
            if (b < 0x10) hex.append('0');
            hex.append(Integer.toHexString(b));
        }
        return hex.toString();
    }

    public static PingResponse ping(int contentId, PlaybackType playbackType, long delay, boolean doSavePosition, long position, boolean markActivelyWatched){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        params.put("contentId", contentId);
        // LIVE and PLTV are reported as type TV, with PLTV adding its delay; RADIO is sent as its
        // enum; every other type sends delay as offset.
        if (playbackType == PlaybackType.LIVE){
            params.put("type", "TV");
        } else if (playbackType == PlaybackType.PLTV){
            params.put("type", "TV");
            params.put("delay", delay);
        } else if (playbackType == PlaybackType.RADIO){
            params.put("type", playbackType);
        } else {
            params.put("type", playbackType);
            params.put("offset", delay);
        }
        // A save position is attached only when asked for and the profile is not a guest; actively
        // watched is marked only when requested.
        if (doSavePosition && !ProfileState.isGuest()) {
            ApiSavePosition apiSavePosition = new ApiSavePosition(position, playbackType, contentId);
            if (markActivelyWatched) {
                apiSavePosition.setActivelyWatched(true);
            }
            params.put("savePosition", apiSavePosition);
        }
        addBookmarksImageInfo(params);
        PingResponse response = getForUrl("ping", params, PingResponse.class);

        if (response.getBlackouts() != null) {
            for (Blackout blackout : response.getBlackouts()) {
                // Blackout delays in the ping response are patched against now minus the delay,
                // the same reference getChannelUrl uses.
                blackout.patchDelaysWithCurrentTime(System.currentTimeMillis() - delay);
            }
        }

        return response;
    }

    public static VodPurchaseResponse purchaseVodContent(int contentId, double billedPrice, String billedPackageId, @Nullable String credential, boolean shouldConfirmPurchase){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentId", contentId);
        params.put("billedPrice", billedPrice);
        // The bitrate is read from StreamQuality for the current network; only HLS, AAC audio and
        // 2D pictures are offered for the purchase.
        long bitrate = StreamQuality.getQualityForNetwork();
        params.put("bitrate", bitrate);
        params.put("protocols", new String[] { StreamProtocol.HLS.toString() });
        params.put("audioFormats", new String[] { "AAC" });
        params.put("pictureTypes", new String[] { "_2D" });

        // A PASSWORD confirmation sends the credential as password; any other type, including OTP,
        // sends it as pin.
        if (credential != null){
            if (SessionState.getPurchaseConfirmationType() == PurchaseConfirmationType.PASSWORD){
                params.put("password", credential);
            } else {
                params.put("pin", credential);
            }
        }

        params.put("confirmPurchase", shouldConfirmPurchase);
        if (!TextUtils.isEmpty(billedPackageId)) {
            params.put("billedPackageId", billedPackageId);
        }

        addPlaybackFormatsParameters(params);
        addPlayParameters(params, true);

        return getForUrl("vod/purchaseContent", params, VodPurchaseResponse.class);
    }

    /**
     * HLS in TS with clear key is always offered. A Widevine DASH entry with CBCS and CENC is
     * added only on Android O or later, when the MP4 DRM query lists Widevine and the CBCS setting
     * is on. A generic DASH entry follows when the query failed (null list) or still lists other
     * DRM types.
     */
    private static void addPlaybackFormatsParameters(Map<String, Object> params) {
        ArrayList<ApiStreamingCapatibilities> supportedCapabilities = new ArrayList<>();
        supportedCapabilities.add(getDefaultStreamingCapabilityBuilder()
                .setProtocol(StreamProtocol.HLS)
                .setContainer(ContainerFormat.TS)
                .addDrmType(DrmType.CLEAR_KEY)
                .build());
        List<DrmType> dashVideoDrmTypes = null;
        try {
            dashVideoDrmTypes = MediaCapabilities.getSupportedDrmTypes(ContainerFormat.MP4.getMimeType());
        } catch (IllegalStateException e) {
            App.recordException(e);
            FileLogger.logException(e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && dashVideoDrmTypes != null && dashVideoDrmTypes.contains(DrmType.WIDEVINE)
                && PlayerSettings.isWidevineCbcsEnabled()) {
            supportedCapabilities.add(getDefaultStreamingCapabilityBuilder()
                    .setProtocol(StreamProtocol.DASH)
                    .setContainer(ContainerFormat.MP4)
                    .addDrmType(DrmType.WIDEVINE)
                    .addDrmEncryptionMethod(DrmEncryptionMethod.CBCS_AES_CBC)
                    .addDrmEncryptionMethod(DrmEncryptionMethod.CENC_AES_CTR)
                    .build());
            // Widevine is removed from the list once offered above, so the generic DASH entry does
            // not offer it a second time.
            dashVideoDrmTypes.remove(DrmType.WIDEVINE);
        }

        if (dashVideoDrmTypes == null || !dashVideoDrmTypes.isEmpty()) {
            supportedCapabilities.add(getDefaultStreamingCapabilityBuilder()
                    .setProtocol(StreamProtocol.DASH)
                    .setContainer(ContainerFormat.MP4)
                    .setDrmTypes(dashVideoDrmTypes)
                    .build());
        }

        // remove unsupported capabilities before building JSON
        ArrayList<ApiStreamingCapatibilities> capabilities = new ArrayList<>(supportedCapabilities);
        // The loop walks a copy, so entries can be removed from the original list without a
        // ConcurrentModificationException; every entry lacking a protocol is dropped.
        for (ApiStreamingCapatibilities cap : capabilities) {
            if (cap.getProtocol() == null) {
                supportedCapabilities.remove(cap);
            }
        }
        // order streamingFormats with DASH first
        Collections.sort(supportedCapabilities, (o1, o2) -> {
            // Equal protocols compare as 0 and Collections.sort is stable, so entries of one
            // protocol keep their order. For example HLS, Widevine DASH, generic DASH becomes
            // Widevine DASH, generic DASH, HLS.
            if (o1.getProtocol() == o2.getProtocol()) return 0;
            if (o1.getProtocol().toString().equalsIgnoreCase("DASH") && !(o2.getProtocol().toString())
                    .equalsIgnoreCase("DASH")) {
                return -1;
            } else {
                return 1;
            }
        });
        params.put("playbackFormats", supportedCapabilities);
    }

    public static ApiResponse removeProfileContent(int id){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("id", id);
        return getForUrl("content/removeProfileContent", params, ApiResponse.class);
    }

    public static ApiResponse removeRecordingFromAlbum(@NonNull final String albumId, final int recordingId) {
        App.logCounterEvent(ResourceIds2.pvrAlbumRemoveRecording, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("albumId", albumId);
        params.put("recordingId", recordingId);
        return getForUrl("pvr/albums/removeRecording", params, ApiResponse.class);
    }

    public static ApiResponse renameDevice(int deviceId, String newName) {
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("deviceId", deviceId);
        params.put("deviceName", newName);
        return getForUrl("devices/setName", params, ApiResponse.class);
    }

    public static ApiResponse saveRecentSearch(@NonNull String term){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("term", term);
        return getForUrl("content/saveRecentSearch", params, ApiResponse.class);
    }

    public static EpgResponse searchForEpg(@NonNull String term, long start, long end, int offset, int limit, boolean allowPartialMatch, boolean addShow, final int flags){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);

        // offset and limit are sent as positionFrom and positionTo; images use the ImageSize.SMALL
        // dimensions.
        params.put("term", term);
        params.put("startTime", start);
        params.put("endTime", end);
        params.put("positionFrom", offset);
        params.put("positionTo", limit);
        params.put("includeDescriptions", allowPartialMatch);
        params.put("includeShow", addShow);

        ImageSize imageSize = ImageSize.SMALL;
        setImageSizeInfo(params, ImageSize.getMaxDimension(imageSize.getFlag()), ImageSize.getSmallDimension(imageSize.getFlag()));
        params.put("contentRestrictionAge", 18);

        // flags is compared by equality, not as a bit set: 64 drops shows starting before the
        // range, 128 also drops those ending after it, and any other value, such as 192, adds
        // neither filter.
        if (flags == 64){
            params.put("excludeShowStartingBeforeBoundaries", true);
        } else if (flags == 128){
            params.put("excludeShowStartingBeforeBoundaries", true);
            params.put("excludeShowEndingAfterBoundaries", true);
        }
        addBookmarksImageInfo(params);
        return getForUrl("tv/searchEpg", params, EpgResponse.class);
    }

    public static VodResponse searchForVod(@NonNull String term, @NonNull SortOrder sortOrder, int positionFrom, int positionTo){
        Pair<Integer, Integer> imageSize = VodContent.getImageSize();
        int smallDimension = imageSize.first;
        int largeDimension = imageSize.second;

        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        setVodImageSize(params, smallDimension, largeDimension);
        params.put("term", term);
        // The sort order goes out as its string name; the restriction age is fixed at 18.
        params.put("sortOrder", sortOrder.toString());
        params.put("positionFrom", positionFrom);
        params.put("positionTo", positionTo);
        params.put("contentRestrictionAge", 18);
        return getForUrl("vod/search", params, VodResponse.class);
    }

    public static PvrRecordingsResponse searchRecordings(@NonNull final String term, int width, int height){
        App.logCounterEvent(ResourceIds2.pvrRecordingSearch, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("term", term);
        params.put("imageWidth", width);
        params.put("imageHeight", height);

        setImageSizeInfo(params, width, height);

        return getForUrl("pvr/recordings/search", params, PvrRecordingsResponse.class);
    }

    public static ApiResponse setAudioLanguage(int primaryLanguageId, int secondaryLanguageId){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("primaryLanguageId", primaryLanguageId);
        params.put("secondaryLanguageId", secondaryLanguageId);
        return getForUrl("profiles/settings/setAudioLanguage", params, ApiResponse.class);
    }

    public static ApiResponse setAudioStream(PlaybackType playbackType, int contentId, int audioId){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", playbackType);
        params.put("contentId", contentId);
        params.put("audioId", audioId);
        return getForUrl("playback/setAudioStream", params, ApiResponse.class);
    }

    public static ApiResponse setBookmarksHidden(boolean hidden){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("bookmarksHidden", hidden);
        return getForUrl("profiles/settings/setBookmarksHidden", params, ApiResponse.class);
    }

    public static ApiResponse setChannelAudioTrackSettings(int channelId, AudioTrackSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // The channel type is sent as the literal TV string here, not a ScreenType value.
        params.put("type", "TV");
        params.put("channelId", channelId);
        params.put("languageId", setting.getLanguageId());

        params.put("visuallyImpaired", setting.isVisuallyImpaired());
        params.put("surround", setting.isSurround());
        return getForUrl("channels/setAudioTrackSettings", params, ApiResponse.class);
    }

    public static ApiResponse setChannelSubtitleSettings(int channelId, SubtitleSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", "TV");
        params.put("channelId", channelId);
        // A disabled setting sends disabled as the string true and no language;
        // setSubtitleLanguage sends a boolean instead.
        if (setting.isDisabled()){
            params.put("disabled", "true");
        } else {
            params.put("languageId", setting.getLanguageId());
            params.put("hearingImpaired", setting.isHearingImpaired());
        }
        return getForUrl("channels/setSubtitleSettings", params, ApiResponse.class);
    }

    public static ApiResponse setChannelsOrder(ScreenType screenType, ArrayList<Integer> ids){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", screenType);
        // A null or empty list leaves the channels field out of the request rather than sending an
        // empty array.
        if (ids != null && !ids.isEmpty()) {
            params.put("channels", ids);
        }

        return getForUrl("channels/setOrder", params, ApiResponse.class);
    }

    public static ApiResponse setDefaultReminderTime(long time){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("time", time);
        return getForUrl("profiles/settings/setDefaultReminderTime", params, ApiResponse.class);
    }

    public static ApiResponse setFavoriteChannel(ScreenType screenType, Boolean isFavorite, Integer channelId){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", screenType);
        params.put("channelId", channelId);
        params.put("favorite", isFavorite);

        return getForUrl("channels/setFavoriteChannel", params, ApiResponse.class);
    }

    public static ApiResponse setFavoriteChannels(ScreenType screenType, ArrayList<Integer> ids){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", screenType);
        if (ids != null && !ids.isEmpty()) {
            params.put("channels", ids);
        }
        InvalidChannelIdsResponse invalidIdsResponse = getForUrl("channels/setFavorite", params, InvalidChannelIdsResponse.class);
        // On error 29 the ids the server calls invalid are removed from the caller's list, which
        // is changed in place, and the call repeats with the rest. For example ids 1, 2, 3 with 2
        // invalid retries with 1, 3. An emptied list turns the response into success without
        // another call.
        if (invalidIdsResponse.getErrorType() == 29 && ids != null) {
            for (Integer inv : invalidIdsResponse.getInvalidChannelIds()) {
                // inv is an Integer, so remove(Object) drops it by value, not by index.
                ids.remove(inv);
            }
            if (!ids.isEmpty()) {
                return setFavoriteChannels(screenType, ids);
            } else {
                invalidIdsResponse.setErrorType(0);
            }
        }

        return invalidIdsResponse;
    }

    /**
     * Puts a one-element list holding a width and height map under the given key, for example
     * imageInfo or epgImageInfo.
     */
    private static void setImageSizeInfo(String tag, Map<String, Object> params, int width, int height) {
        ArrayList<ImageSizeInfo> imageSizeInfoList = new ArrayList<>();
        imageSizeInfoList.add(new ImageSizeInfo(width, height));

        ArrayList<HashMap<String, Object>> imageSizeInfoParams = new ArrayList<>();
        for (ImageSizeInfo imageSizeInfo : imageSizeInfoList) {
            HashMap<String, Object> infoParams = new HashMap<>();
            infoParams.put("width", imageSizeInfo.getWidth());
            infoParams.put("height", imageSizeInfo.getHeight());
            imageSizeInfoParams.add(infoParams);
        }
        params.put(tag, imageSizeInfoParams);
    }

    /**
     * The default key is imageInfo, used by most image requests here.
     */
    private static void setImageSizeInfo(Map<String, Object> params, int width, int height) {
        setImageSizeInfo("imageInfo", params, width, height);
    }

    public static ApiResponse setLockedChannels(ScreenType screenType, ArrayList<Integer> channelIds){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", screenType);
        if (channelIds != null && !channelIds.isEmpty()){
            params.put("channels", channelIds);
        }
        return getForUrl("channels/setLocked", params, ApiResponse.class);
    }

    public static ApiResponse setPreferHearingImpaired(boolean enabled){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("preferHearingImpaired", enabled);
        return getForUrl("profiles/settings/setPreferHearingImpaired", params, ApiResponse.class);
    }

    public static ApiResponse setPreferOriginalTitles(boolean localChannels, boolean foreignChannels, boolean vod){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("preferOriginalTitlesOnLocalChannels", localChannels);
        params.put("preferOriginalTitlesOnForeignChannels", foreignChannels);
        params.put("preferOriginalTitlesOnVod", vod);
        return getForUrl("profiles/settings/setPreferOriginalTitles", params, ApiResponse.class);
    }

    public static ApiResponse setPreferVisuallyImpaired(boolean enabled){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("preferVisuallyImpaired", enabled);
        return getForUrl("profiles/settings/setPreferVisuallyImpaired", params, ApiResponse.class);
    }

    public static ApiResponse setProfileContentRestriction(long profileGuid, boolean hasRestriction){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        // The restriction maps to age 18 when set and 0 when cleared.
        params.put("age", hasRestriction ? 18 : 0);
        return getForUrl("profiles/setContentRestriction", params, ApiResponse.class);
    }

    public static ApiResponse setProfileLocked(long profileGuid, boolean locked){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        // Profile management calls use the ContentValues path, so the locale, session id, guid and
        // value go out in the signed query string.
        params.put("locked", locked);
        return getForUrl("profiles/setLocked", params, ApiResponse.class);
    }

    public static ApiResponse setProfileName(long profileGuid, String name){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        params.put("name", name);
        return getForUrl("profiles/setName", params, ApiResponse.class);
    }

    public static ApiResponse setProfilePassword(long profileGuid, String password){
        ContentValues params = new ContentValues();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        params.put("password", password);
        return getForUrl("profiles/setPassword", params, ApiResponse.class);
    }

    public static ApiResponse setProtectedProfileManagement(boolean spm){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("lockedProfileManagement", spm);
        return getForUrl("profiles/setProtectedProfileManagement", params, ApiResponse.class);
    }

    public static ApiResponse setPvrAudioTrackSettings(int recordingId, AudioTrackSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("recordingId", recordingId);
        params.put("languageId", setting.getLanguageId());
        params.put("visuallyImpaired", setting.isVisuallyImpaired());
        params.put("surround", setting.isSurround());
        return getForUrl("pvr/recordings/setAudioTrackSettings", params, ApiResponse.class);
    }

    public static ApiResponse setPvrSubtitleSettings(int recordingId, SubtitleSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("recordingId", recordingId);
        if (setting.isDisabled()){
            params.put("disabled", "true");
        } else {
            params.put("languageId", setting.getLanguageId());
            params.put("hearingImpaired", setting.isHearingImpaired());
        }
        return getForUrl("pvr/recordings/setSubtitleSettings", params, ApiResponse.class);
    }

    public static ApiResponse setSkippedChannels(ScreenType screenType, ArrayList<Integer> channelIds){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("type", screenType);
        if (channelIds != null && !channelIds.isEmpty()){
            params.put("channels", channelIds);
        }
        return getForUrl("channels/setSkipped", params, ApiResponse.class);
    }

    /**
     * disabled sends only disabled true; otherwise both language ids are sent, and a null id goes
     * out as JSON null.
     */
    public static ApiResponse setSubtitleLanguage(Integer primaryLanguageId, Integer secondaryLanguageId, boolean disabled){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        if (disabled){
            params.put("disabled", true);
        } else {
            params.put("primaryLanguageId", primaryLanguageId);
            params.put("secondaryLanguageId", secondaryLanguageId);
        }
        return getForUrl("profiles/settings/setSubtitleLanguage", params, ApiResponse.class);
    }

    public static ApiResponse setVodAudioTrackSettings(int contentId, AudioTrackSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentId", contentId);
        params.put("languageId", setting.getLanguageId());
        params.put("visuallyImpaired", setting.isVisuallyImpaired());
        params.put("surround", setting.isSurround());
        return getForUrl("vod/setAudioTrackSettings", params, ApiResponse.class);
    }

    /**
     * VOD images go through the same imageInfo key, width first and height second.
     */
    private static void setVodImageSize(Map<String, Object> params, int width, int height) {
        setImageSizeInfo(params, width, height);
    }

    public static ApiResponse setVodRating(int contentId, int rating){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentId", contentId);
        params.put("rating", rating);
        return getForUrl("vod/setRating", params, ApiResponse.class);
    }

    public static ApiResponse setVodSharing(int contentId, boolean share){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentId", contentId);
        params.put("share", share);
        return getForUrl("vod/setSharing", params, ApiResponse.class);
    }

    public static ApiResponse setVodSubtitleSettings(int contentId, SubtitleSetting setting){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("contentId", contentId);
        if (setting.isDisabled()){
            params.put("disabled", "true");
        } else {
            params.put("languageId", setting.getLanguageId());
            params.put("hearingImpaired", setting.isHearingImpaired());
        }
        return getForUrl("vod/setSubtitleSettings", params, ApiResponse.class);
    }

    public static ApiResponse shareAllRecordingInAlbum(@NonNull final String albumId, final boolean shouldShare) {
        App.logCounterEvent(shouldShare ? ResourceIds2.pvrAlbumShareAll : ResourceIds2.pvrAlbumUnshareAll, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("albumId", albumId);
        params.put("share", shouldShare);
        return getForUrl("pvr/albums/shareAllRecordings", params, ApiResponse.class);
    }

    public static ApiResponse startOtpLogin(String phoneNumber){
        Map<String, Object> params = new HashMap<>();
        params.put("locale", CalendarSettings.getLocale().toLanguageTag());
        params.put("phoneNumber", phoneNumber);
        ApiResponse response = getForUrl("startOTPLogin", params, StartOtpLoginResponse.class);
        if (response.getErrorType() == 0){
            Session.setPhoneNumber(phoneNumber);
        }
        return response;
    }

    public static PvrRecNowStartResponse startRecordNow(final int channelId, final long duration, final String name, boolean includeDelay){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("channelId", channelId);
        params.put("duration", duration);
        // A null name is left out. includeDelay adds the HLS protocol and the player's segment
        // capacity as delayBehindLive, so PlayerManager must already hold segment info.
        if (name != null) {
            params.put("name", name);
        }
        if (includeDelay) {
            addProtocolParameterCompat(params);
            params.put("delayBehindLive", PlayerManager.getInstance().getSegmentInfo().getCapacity());
        }

        PvrRecNowStartResponse response = getForUrl("pvr/recordnow/start", params, PvrRecNowStartResponse.class);
        if (response.getErrorType() == 0) {
            PvrCache.setRecordNow(channelId, response.getRecording());
        }
        return response;
    }

    public static void stop(Content currentContent, final PlaybackType playbackType, final ChannelGroup streamType, final int contentId, final long position){
        // The save position is built on the calling thread before the task starts; the stop
        // request runs in the background and its response is discarded.
        final ApiSavePosition savePosition = PlaybackPositions.createSavePosition(position, playbackType, contentId, currentContent);
        new ApiAsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                Map<String, Object> retParams = new HashMap<>();
                addBaseParameters(retParams, true);
                retParams.put("contentId", contentId);
                if (savePosition != null) {
                    retParams.put("savePosition", savePosition);
                }
                // The stream type is sent as its toString value.
                retParams.put("type", streamType.toString());
                getForUrl("streams/stop", retParams, ApiResponse.class);
                return null;
            }
        }.execute();
    }

    public static ApiResponse stopRecordNow(final int channelId){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("channelId", channelId);
        // Stopping always sends the protocol and delayBehindLive, taken from the player's segment
        // capacity.
        addProtocolParameterCompat(params);
        params.put("delayBehindLive", PlayerManager.getInstance().getSegmentInfo().getCapacity());
        ApiResponse response = getForUrl("pvr/recordnow/stop", params, ApiResponse.class);
        if (response.getErrorType() == 0) {
            PvrCache.removeRecordNow(channelId);
        }

        return response;
    }

    public static ApiResponse updateAlbum(@NonNull String albumId, @NonNull String name) {
        App.logCounterEvent(ResourceIds2.pvrAlbumUpdate, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("albumId", albumId);
        params.put("name", name);
        return getForUrl("pvr/albums/update", params, ApiResponse.class);
    }

    public static ApiResponse updateProfileContent(final int id, final boolean isDismissed){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("id", id);
        params.put("dismissed", isDismissed);
        return getForUrl("content/updateProfileContent", params, ApiResponse.class);
    }

    public static ApiResponse updateRecordNow(final int channelId, final long duration){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("channelId", channelId);
        params.put("duration", duration);

        // PvrCache gets the new duration before the request and keeps it even if the request
        // fails.
        PvrCache.updateRecordNow(channelId, duration);

        return getForUrl("pvr/recordnow/update", params, ApiResponse.class);
    }

    public static ApiResponse updateRecording(int recordingId, @Nullable String name, boolean share, boolean keep){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        params.put("recordingId", recordingId);
        // A null name goes out as JSON null, while share and keep are always sent.
        params.put("name", name);
        params.put("share", share);
        params.put("keep", keep);
        return getForUrl("pvr/recordings/update", params, ApiResponse.class);
    }

    public static ApiResponse updateSchedule(PvrSchedule pvrSchedule){
        App.logCounterEvent(ResourceIds2.pvrScheduleUpdate, 0);
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, true);
        // Unlike addSchedule, no channelId is sent; on success the caller's object replaces the
        // cached schedule.
        params.put("timeZone", TimeZone.getDefault().getID());
        params.put("scheduleId", pvrSchedule.getId());
        params.put("startTime", pvrSchedule.getStartTime());
        params.put("endTime", pvrSchedule.getEndTime());
        params.put("name", pvrSchedule.getName());
        if (pvrSchedule.getRepeatDays() != null) {
            params.put("repeatDays", pvrSchedule.getRepeatDays());
        }
        params.put("maxKeep", pvrSchedule.getMaxKeep());
        params.put("shared", pvrSchedule.isShared());

        ApiResponse updateResponse = getForUrl("pvr/schedules/update", params, ApiResponse.class);
        if (updateResponse.getErrorType() == 0) {
            PvrCache.updateSchedule(pvrSchedule);
        }

        return updateResponse;
    }

    public static ProfileDeleteResponse validateDeleteProfile(long profileGuid){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("profileGuid", profileGuid);
        return getForUrl("profiles/validateDelete", params, ProfileDeleteResponse.class);
    }

    public static ApiResponse validatePassword(String password){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        // Validation calls are not profile-scoped; only the locale and session id join the
        // credential.
        params.put("password", password);
        return getForUrl("validatePassword", params, ApiResponse.class);
    }

    public static ApiResponse validatePin(String pin){
        Map<String, Object> params = new HashMap<>();
        addBaseParameters(params, false);
        params.put("pin", pin);
        return getForUrl("validatePin", params, ApiResponse.class);
    }

    private static Map<String, Object> addAudioPid(Map<String, Object> params, @Nullable Integer audioPid) {
        if (audioPid != null) {
            params.put("audioPid", audioPid);
        }
        return params;
    }

    private static void appendHlsParameters(@NonNull UrlResponse getResponse) {
        final String storedPlayer = VideoPlayerEngine.getSelected().getCode();
        // &v= with the player code is added only for HLS urls containing .m3u8 and a non-empty
        // code; &lss=true is always added. For example x.m3u8?t=1 with code abc becomes
        // x.m3u8?t=1&v=abc&lss=true.
        if (storedPlayer != null && !storedPlayer.isEmpty() && getResponse.getUrl() != null && getResponse.getUrl().contains(".m3u8")) {
            getResponse.setUrl(getResponse.getUrl() +"&v="+ storedPlayer);
        }
        getResponse.setUrl(getResponse.getUrl() +"&lss=true");
    }

    /**
     * A single flag controls both bitrate and maxVideoHeight; getChannelUrl uses the
     * three-argument form to split them.
     */
    private static void addPlayParameters(Map<String, Object> params, boolean includeBitrate) {
        addPlayParameters(params, includeBitrate, includeBitrate);
    }

    private static void addPlayParameters(Map<String, Object> params, boolean includeBitrate, boolean includeMaxVideoHeight) {
        addPlaybackFormatsParameters(params);
        // Each reading is also stored as StreamQuality's bitrate override, so every call with a
        // bitrate updates that shared value.
        if (includeBitrate) {
            long quality = StreamQuality.getQualityForNetwork();
            params.put("bitrate", quality);
            StreamQuality.setBitrateOverride(quality);
        }
        if (includeMaxVideoHeight) {
            params.put("maxVideoHeight", StreamQuality.getQualityLimit());
        }
    }

    private static void addProtocolParameterCompat(Map<String, Object> params) {
        params.put("usedProtocol", StreamProtocol.HLS.toString());
    }

    private static Map<String, Object> addThumbnailServerId(Map<String, Object> params, Pair<String, Integer> type) {
        final Context ctx = App.getContext();
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        final String preferedThumbnailsServerId_ContentId = pref.getString("preferedThumbnailsServerId_ContentId", null);
        final String contentMeta = pairToString(type);
        // The stored server id is sent only when it was saved for the same content key, for
        // example channelId_12. It goes out as a string, falling back to 0 when the int preference
        // is missing.
        if (preferedThumbnailsServerId_ContentId != null && preferedThumbnailsServerId_ContentId.equals(contentMeta)) {
            params.put("preferedThumbnailsServerId", Integer.toString(pref.getInt("preferedThumbnailsServerId", 0)));
        }
        return params;
    }

    /**
     * A single preference slot holds one content key and server id, so each response with
     * thumbnails replaces the previous content's entry.
     */
    private static void saveThumbnailServerId(@NonNull UrlResponse getResponse, Pair<String, Integer> type) {
        final String contentMeta = pairToString(type);
        if (getResponse.getThumbnails() != null) {
            final Context ctx = App.getContext();
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            final SharedPreferences.Editor edit = pref.edit();
            edit.putInt("preferedThumbnailsServerId", getResponse.getThumbnails().getServerId());
            edit.putString("preferedThumbnailsServerId_ContentId", contentMeta);
            edit.apply();
        }
    }

    private static String pairToString(Pair<String, Integer> type) {
        // Joins the key and id with an underscore, for example contentId and 7 give contentId_7.
        return type.first +"_"+ type.second;
    }

    private static void addBaseParameters(Map<String, Object> params, boolean addProfileGuid) {
        // The two-argument form always sends the session id when logged in.
        addBaseParameters(params, addProfileGuid, true);
    }

    /**
     * The app locale's name where the platform lists it, else en-GB, the locale initialize falls
     * back to: a locale the platform refuses (error 47) resets the session. An unlisted name is
     * kept, so that a new start, before the platform lists its locales again, does not send it.
     */
    private static String getPlatformLocale() {
        String name = CalendarSettings.getLocaleName(true);
        if (SessionState.getRecentItems().isEmpty()) {
            return name.equals(PreferencesHelper.getString(PREF_REFUSED_LOCALE, null, App.getContext())) ? "en-GB" : name;
        }
        // Listed locale ids are matched case-insensitively; each entry is cast to the Locale
        // model, so the recent items must hold only those objects.
        for (Object listed : SessionState.getRecentItems()) {
            if (name.equalsIgnoreCase(((tv.perception.android.model.Locale) listed).getId())) {
                return name;
            }
        }
        PreferencesHelper.putString(PREF_REFUSED_LOCALE, name, App.getContext());
        return "en-GB";
    }

    private static void addBaseParameters(Map<String, Object> params, boolean addProfileGuid, boolean addSession) {
        // The session id is sent only when requested and logged in; profileGuid only when
        // requested and a profile is selected. A map that already holds a profileGuid gets it
        // overwritten.
        params.put("locale", getPlatformLocale());
        if (addSession && Session.isLoggedIn()) {
            params.put("sessionId", Session.getSessionId());
        }
        if (addProfileGuid && ProfileState.getProfileGuid() != 0) {
            params.put("profileGuid", ProfileState.getProfileGuid());
        }
    }

    private static void addBaseParameters(ContentValues params, boolean addProfileGuid) {
        // The ContentValues form has no session switch: the session id goes out whenever the user
        // is logged in.
        params.put("locale", getPlatformLocale());
        if (Session.isLoggedIn()) {
            params.put("sessionId", Session.getSessionId());
        }
        if (addProfileGuid && ProfileState.getProfileGuid() != 0) {
            params.put("profileGuid", ProfileState.getProfileGuid());
        }
    }

    private static void addApiLogSearchParameters(Map<String, Object> params, @Nullable SearchLogHelper.SearchLog.LogStage logStage) {
        Boolean logged = SearchLogHelper.isSearchLogged(logStage);
        // The search log is attached only when the stage is known to be not yet logged and a log
        // exists; a null or true state leaves it out.
        if (logged != null && !logged) {
            ApiLogSearch logSearch = SearchLogHelper.getApiLogSearch(logStage);
            if (logSearch != null) {
                FileLogger.logInfo("[SEARCH] addApiLogSearchParameters: added to request: " + logStage);
                params.put("logSearch", logSearch);
                return;
            }
        }
        FileLogger.logInfo("[SEARCH] addApiLogSearchParameters: NOT added to request: " + logStage);
    }

    private static ApiStreamingCapatibilities.Builder getDefaultStreamingCapabilityBuilder() {
        // Every capability starts with the available audio and video codecs and the supported
        // subtitle formats; segment duration comes from SessionState.getBitrateLimit and live
        // segment count from getMinDownloadSpeedValue.
        return new ApiStreamingCapatibilities.Builder()
                .setAudioFormats(AudioCodec.getAvailableCodecs())
                .setVideoCodecs(VideoCodec.getAvailableCodecs())
                .setSegmentDuration(SessionState.getBitrateLimit())
                .setNumberOfSegmentsForLive(SessionState.getMinDownloadSpeedValue())
                .setSubtitleFormats(SubtitleFormat.getSupportedFormats());
    }

    private static void addBookmarksImageInfo(Map<String, Object> params){
        // Bookmark images are requested only from API version 10.0, under the bookmarksImageInfo
        // key.
        if (DeviceUtil.getApiVersion() >= 10.0f){
            setImageSizeInfo("bookmarksImageInfo", params, App.getContext().getResources().getDimensionPixelSize(DimenRes.bookmarkIconHeight),
                    App.getContext().getResources().getDimensionPixelSize(DimenRes.bookmarkIconWidth));
        }
    }

    private static void addMixedCodecPlaylistParameter(Map<String, Object> params) {
        // mixedCodecPlaylist is sent only from API version 9.2 and when offline support is on; its
        // value comes from PlayerSettings.
        if (DeviceUtil.getApiVersion() >= 9.2f && SessionState.hasOfflineSupport()) {
            params.put("mixedCodecPlaylist", PlayerSettings.isMixedCodecPlaylistEnabled());
        }
    }

    @NonNull
    private static OkHttpClient getHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Connect and read each time out after 15 seconds; a timeout surfaces in doRequest as an
        // IOException.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.hostnameVerifier(hostnameVerifier);

        return builder.build();
    }

    private static <T extends ApiResponse> T getForUrl(String url, Map<String, Object> params, Class<T> responseClass) {
        String apiKey = "API_KEY_PLACEHOLDER";
        String username = "CLIENT_ID_PLACEHOLDER";

        String json = null;
        try {
            // On a serialization failure json stays null: the signature is computed over the text
            // null and the request goes out as a GET with no body.
            json = mapper.writeValueAsString(params);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // The digest covers the apiKey, API version, json, username, client/, the endpoint and the
        // exact JSON body. HashMap key order does not matter, because the hash and the posted body
        // come from the same string, which must therefore be serialized once.
        String fullApiUrl = "/Catherine/api/" + DeviceUtil.getApiVersionString() + "/json/" + username + "/" + md5(apiKey + DeviceUtil.getApiVersionString() + "json" + username + "client/" + url + json) + "/client/";

        return doRequest(App.getServerUrl() + fullApiUrl + url, json, responseClass);
    }

    @NonNull
    private static <T extends ApiResponse> T getForUrl(String url, ContentValues params, Class<T> responseClass) {
        String apiKey = "API_KEY_PLACEHOLDER";
        String username = "CLIENT_ID_PLACEHOLDER";

        StringBuilder urlParams = new StringBuilder();
        urlParams.append(apiKey);
        urlParams.append(DeviceUtil.getApiVersionString());
        urlParams.append("json");
        urlParams.append(username);
        urlParams.append("client/");
        urlParams.append(url);

        // Values are appended in ascending key order without keys or separators. For example
        // locale en-GB and sessionId s1 append en-GBs1.
        TreeSet<String> keys = new TreeSet<>(String::compareTo);
        for (Map.Entry<String, Object> entry : params.valueSet()) {
            keys.add(entry.getKey());
        }

        for (String key : keys) {
            urlParams.append(params.get(key));
        }

        String hash = md5(urlParams.toString());
        String fullApiUrl = "/Catherine/api/" + DeviceUtil.getApiVersionString() + "/json/" + username + "/" + hash + "/client/";

        StringBuilder paramBuilder = new StringBuilder(url);
        if (params.size() > 0) {
            paramBuilder.append('?');
            // The query string follows the ContentValues iteration order, which need not match the
            // sorted order used for the signature. Values are URL-encoded as UTF-8; keys are not.
            for (Map.Entry<String, Object> entry : params.valueSet()) {
                try {
                    paramBuilder.append(entry.getKey());
                    paramBuilder.append('=');
                    paramBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    paramBuilder.append('&');
                } catch (UnsupportedEncodingException e) {
                    FileLogger.logException(e);
                    break;
                }
            }
            // The trailing ampersand is removed; it was only added when at least one parameter
            // existed.
            paramBuilder.deleteCharAt(paramBuilder.length() - 1);
        }

        return doRequest(App.getServerUrl() + fullApiUrl + paramBuilder, null, responseClass);
    }

    private static <T extends ApiResponse> T doRequest(final String urlPath, final String postData, final Class<T> responseClass) {
        // Query parameters may carry session ids or passwords, so they are left out of logs
        final String loggedUrl = urlPath.indexOf('?') >= 0 ? urlPath.substring(0, urlPath.indexOf('?')) : urlPath;
        FileLogger.logWarning("[REQUEST] " + loggedUrl);

        String userAgent = null;
        try {
            userAgent = URLEncoder.encode(DeviceInfo.getUserAgent(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request.Builder requestBuilder = new Request.Builder().addHeader("User-Agent", userAgent)
            .url(urlPath);
        // With a body the request is a JSON POST; without one, OkHttp sends a GET, which the
        // ContentValues path relies on.
        if (postData != null) {
            RequestBody body = RequestBody.create(postData, JSON);
            requestBuilder.post(body);
        }
        Request request = requestBuilder.build();

        T ret = null;
        int err;
        try (Response response = client.newCall(request).execute()) {
            // err becomes 8 only once a response exists. Any non-success status keeps 8, including
            // a 503 whose body is not a 1010 maintenance response; 429 alone turns it into -429.
            err = 8;
            if (response.isSuccessful()) {
                ret = mapper.readValue(response.body().string(), responseClass);
                // afterProcess runs only on responses parsed from a successful status, not on 503
                // maintenance bodies or fallback instances.
                ret.afterProcess();
            } else {
                FileLogger.logVerbose("[REQUEST] url=" + loggedUrl + " ; code=" + response.code());
                if (response.code() == 503) {
                    // only a maintenance response is passed on, any other body is dropped
                    T maintenanceResponse = mapper.readValue(response.body().string(), responseClass);
                    if (maintenanceResponse != null && maintenanceResponse.errorType == 1010) {
                        ret = maintenanceResponse;
                    }
                } else if (response.code() == 429) {
                    App.recordException(new ApiException("Too many requests: " + loggedUrl, -429));
                    err = -429;
                }
            }
        } catch (IOException e) {
            App.recordException(e);
            FileLogger.logVerbose("[REQUEST] url=" + loggedUrl + " ; exception=" + e.getMessage());
            e.printStackTrace();
            // A network failure, timeout or parse failure gives -101. A parse failure inside the
            // 503 branch ends here as well.
            err = -101;
        }

        // The fallback needs a public no-argument constructor on the response class, otherwise
        // newInstance fails and a RuntimeException is thrown. A network failure on
        // getPlatformInformation is reported as -1010, so initialize can tell it apart from other
        // errors.
        if (ret == null) {
            try {
                ret = responseClass.newInstance();
                if (ret instanceof PlatformInformationResponse && err == -101){
                    ret.setErrorType(-1010);
                } else {
                    ret.setErrorType(err);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return ret;
    }
}

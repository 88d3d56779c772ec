/*
 * Retrofit call that fetches a video's raw info response as text, by video id, wrapped in an
 * RxJava Single.
 */
package co.cytero.core.api;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeApi {
    @GET("/get_video_info")
    Single<String> getVideoInfo(@Query("video_id") String id);
}

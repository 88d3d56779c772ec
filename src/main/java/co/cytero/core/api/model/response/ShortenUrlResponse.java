/*
 * Pairs an original long URL with its shortened form, read from the "long_url" and "url" keys. It
 * can also be built directly through the two-argument constructor.
 */
package co.cytero.core.api.model.response;

import com.google.gson.annotations.SerializedName;

public class ShortenUrlResponse {

    @SerializedName("long_url")
    private String mLongUrl;

    @SerializedName("url")
    private String mUrl;

    public String getLongUrl() {
        return mLongUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public ShortenUrlResponse(String longUrl, String url) {
        mLongUrl = longUrl;
        mUrl = url;
    }

    /**
     * Gson can fill fields through this empty constructor. Both getters return null until it does.
     */
    public ShortenUrlResponse() {
    }
}

/*
 * Holds the JSON reply that carries a media URL and its access details, filled by Gson through the
 * @SerializedName keys. Most getters return fields as parsed. getUrl is the exception: on every
 * call it swaps placeholder tokens in the URL for current device values, the advertising id and a
 * timestamp. So the same response can give a different URL each time it is read.
 */
package co.cytero.core.api.model.response;

import android.os.Build;
import android.text.TextUtils;

import co.cytero.core.BaseSession;
import co.cytero.core.api.model.util.URLUtils;

import com.google.gson.annotations.SerializedName;

public class CyteroUrlResponse {

    @SerializedName("success")
    private Boolean mSuccess;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("type")
    private String mType;

    @SerializedName("code")
    private String mCode;

    @SerializedName("notCytero")
    private Boolean mIsNotCytero;

    @SerializedName("msg")
    private String mMessage;

    @SerializedName("message")
    private String mErrorMessage;

    @SerializedName("bundleId")
    private String mRecommendedBundleId;

    @SerializedName("bundleIds")
    private String[] mBundleIds;

    @SerializedName("paidAccess")
    private boolean mPaidAccess;

    @SerializedName("drmType")
    private String mDrmType;

    @SerializedName("licenseUrl")
    private String mLicenseUrl;

    @SerializedName("authToken")
    private String mAuthToken;

    /**
     * Sets only the URL and success fields. Every other field stays null or false, so
     * isNotCytero() is false and getBundleIds() is null.
     */
    public static  CyteroUrlResponse debugSuccessResponse() {
        CyteroUrlResponse cyteroUrlResponse = new CyteroUrlResponse();
        cyteroUrlResponse.mUrl = "http://distribution.bbb3d.renderfarming.net/video/mp4/bbb_sunflower_1080p_60fps_normal.mp4";
        cyteroUrlResponse.mSuccess = true;
        return cyteroUrlResponse;
    }

    /**
     * A reply without a "success" key leaves the field null and counts as success. Only an
     * explicit false makes this return false.
     */
    public boolean isSuccess() {
        return null == mSuccess || mSuccess;
    }

    /**
     * Null or empty URLs come back as null. Any other URL is rebuilt on each call, so two calls a
     * millisecond apart differ in the [CB] value.
     */
    public String getUrl() {
        String url = null;
        if (!TextUtils.isEmpty(mUrl)) {
            url = replaceURLPlaceholders(mUrl);
        }
        return url;
    }

    public String getType() {
        return mType;
    }

    /**
     * Compares against Boolean.TRUE, so a missing key (null) or false both give false.
     */
    public Boolean isNotCytero() {
        return Boolean.TRUE == mIsNotCytero;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getRecommendedBundleId() {
        return mRecommendedBundleId;
    }

    public String[] getBundleIds() {
        return mBundleIds;
    }

    public boolean isPaidAccess() {
        return mPaidAccess;
    }

    public String getDrmType() {
        return mDrmType;
    }

    public String getLicenseUrl() {
        return mLicenseUrl;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * String.replace swaps every occurrence of each token. The model, brand and OS release are
     * URL-encoded first, but the id from getGAID() is inserted as returned. [CB] becomes the
     * current time in milliseconds, for example "...?cb=[CB]" turns into "...?cb=1700000000000".
     */
    private static String replaceURLPlaceholders(String string) {
        string = string.replace("[DEVICE_MODEL]", URLUtils.encodeURLParameterValue(Build.MODEL));
        string = string.replace("[DEVICE_MAKE]", URLUtils.encodeURLParameterValue(Build.BRAND));
        string = string.replace("[DEVICE_VERSION]", URLUtils.encodeURLParameterValue(Build.VERSION.RELEASE));
        string = string.replace("[DEVICE_ID]", BaseSession.getBaseInstance().getGAID());
        string = string.replace("[CB]", String.valueOf(System.currentTimeMillis()));
        //  Place other replacements for additional parameters here
        return string;
    }

}

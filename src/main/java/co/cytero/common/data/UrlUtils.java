package co.cytero.common.data;

import android.text.TextUtils;

import co.cytero.core.analytics.FailedReason;

/**
 * Reads the placeholder urls that PrepareManager sets when the API refuses a video.
 */
public final class UrlUtils {
    private static final String URL_UNPLAYABLE = "video/unplayable";
    private static final String URL_PRIVATE = "video/private";
    private static final String URL_GEOBLOCKED = "video/geoblocked";

    private UrlUtils() {
    }

    /**
     * A missing url can't be played either.
     */
    public static UrlCheckState checkUrl(String url) {
        if (TextUtils.isEmpty(url) || URL_UNPLAYABLE.equals(url)) {
            return UrlCheckState.UNPLAYBLE;
        } else if (URL_PRIVATE.equals(url)) {
            return UrlCheckState.PRIVATE;
        } else if (URL_GEOBLOCKED.equals(url)) {
            return UrlCheckState.GEOBLOCKING;
        }
        return UrlCheckState.CORRECT;
    }

    /**
     * Null for a correct url: there is no failure to report.
     */
    public static FailedReason getFailedReason(UrlCheckState state) {
        switch (state) {
            case UNPLAYBLE:
                return FailedReason.UNPLAYBLE;
            case PRIVATE:
                return FailedReason.PRIVATE;
            case GEOBLOCKING:
                return FailedReason.GEOBLOCKING;
            default:
                return null;
        }
    }
}

package co.cytero.core.api.util;

import android.text.TextUtils;

/**
 * Urls as the API gives them, made ready to load.
 */
public final class ApiUtil {

    private ApiUtil() {
    }

    /**
     * Trims the url and gives a scheme-relative one ("//host/path") the https scheme; null or
     * blank gives null.
     */
    public static String prepareUrl(String url) {
        if (url == null || TextUtils.isEmpty(url.trim())) {
            return null;
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }
}

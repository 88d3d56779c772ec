package co.cytero.core.api.model.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUtils {

    private URLUtils() {
    }

    /**
     * Encodes a value for a URL query, spaces as %20.
     */
    public static String encodeURLParameterValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

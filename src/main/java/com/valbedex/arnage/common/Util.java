/*
 * Static helpers for building query strings, converting Bundles to JSON, deleting and copying
 * files and streams, and reading namespaced configuration attributes into a Bundle. Both getConfig
 * overloads match attributes against NAMESPACE but differ in which attributes they keep.
 */
package com.valbedex.arnage.common;

import android.os.Bundle;
import android.util.AttributeSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {
    public final static String NAMESPACE = "http://schemas.android.com/apk/lib/com.valbedex.arnage";
    /**
     * Element count of the byte buffer in copyStream and of the char buffer in getStreamAsString.
     */
    public final static int    BUF_SIZE  = 65536;

    public static String encodeURIComponent(String s) {
        String result = null;

        try {
            // Turns form encoding into JavaScript-style component encoding: spaces become %20 and
            // ! ' ( ) ~ stay literal, so "a b!" becomes "a%20b!" instead of "a+b%21". If encoding
            // fails, the input is returned unchanged.
            result = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'").replaceAll("\\%28", "(").replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }
        return result;
    }

    public static String addParameters(String url, Bundle parameters) {
        if (parameters == null)
            return url;
        // Keys follow the Bundle's iteration order, and null values are skipped so no empty pair
        // is written. Example: "/a" with k="v w" gives "/a?k=v%20w", and a second key adds "&".
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value == null)
                continue;

            if (url.indexOf("?") == -1)
                url += "?";
            else
                url += "&";
            url += encodeURIComponent(key) + "=" + encodeURIComponent(value.toString());
        }
        return url;
    }

    public static JSONObject toJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Nested Bundles become nested JSONObjects; any other value goes to put unchanged.
            if (value instanceof Bundle)
                value = toJSON((Bundle) value);

            json.put(key, value);
        }
        return json;
    }

    public static void deleteTree(File path) {
        // Children are deleted first because a directory must be empty before it can be removed.
        if (path.isDirectory()) for (File child : path.listFiles())
            deleteTree(child);
        path.delete();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[BUF_SIZE];
            int count;
            // Stops at end of stream; both streams are closed in finally even when a read or write
            // fails, so callers must not reuse them.
            while ((count = in.read(buf)) > 0)
                out.write(buf, 0, count);
        } finally {
            out.close();
            in.close();
        }
    }

    public static String getStreamAsString(InputStream... inStreams) throws Exception {
        int count;
        char[] buffer = new char[BUF_SIZE];
        StringBuilder builder = new StringBuilder();

        // Streams are decoded as UTF-8 and joined in argument order, each closed after reading;
        // with no streams the result is empty.
        for (InputStream in : inStreams) {
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                do {
                    count = reader.read(buffer);
                    if (count > 0)
                        builder.append(buffer, 0, count);
                } while (count >= 0);
            } finally {
                reader.close();
            }
        }

        return builder.toString();
    }

    public static Bundle getConfig(XmlPullParser attrs) {
        Bundle result = new Bundle();

        int cnt = attrs.getAttributeCount();
        // Keys are attribute local names; attributes with no namespace are skipped too.
        for (int i = 0; i < cnt; ++i) {
            String namespace = attrs.getAttributeNamespace(i);
            if (namespace == null || !namespace.equals(Util.NAMESPACE))
                continue;

            String value = attrs.getAttributeValue(i);
            result.putString(attrs.getAttributeName(i), value);
        }
        return result;
    }

    public static Bundle getConfig(AttributeSet attrs) {
        Bundle result = new Bundle();
        if (attrs != null) {
            // Only zone and debug are read; an absent attribute is stored as a null string, so its
            // key still exists.
            for (String attr : new String[] {"zone", "debug"}) {
                String value = attrs.getAttributeValue(Util.NAMESPACE, attr);
                result.putString(attr, value);
            }
        }

        return result;
    }
}

/*
 * Declares three subtitle formats, of which only WEBVTT is put in the list getSupportedFormats
 * returns.
 */
package app.content;

import java.util.ArrayList;
import java.util.List;

public enum SubtitleFormat {
    DVB,
    TTX,
    WEBVTT;

    private static final List supportedFormats = new ArrayList();

    static {
        supportedFormats.add(WEBVTT);
    }

    public static List getSupportedFormats() {
        return supportedFormats;
    }
}

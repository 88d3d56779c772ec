package co.cytero.videoapp.ui.fragment.epg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels of the guide.
 */
public final class TimesUtils {

    private TimesUtils() {
    }

    /**
     * Hours and minutes of the device's time zone, e.g. "14:30".
     */
    public static String formatEpgTime(Long timestamp) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }
}

package co.cytero.videoapp.util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import co.cytero.core.api.model.VideoItem;

/**
 * Times, dates and the short extra line (year, length, start) shown under a title.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /** 83000 ms gives "1:23"; an hour or more gives "1:02:03". */
    public static String formatTimeInMs(long timeMs) {
        return formatTimeInSec(timeMs / 1000);
    }

    public static String formatTimeInSec(long timeSec) {
        long hours = timeSec / 3600;
        long minutes = (timeSec % 3600) / 60;
        long seconds = timeSec % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /** 5400 s gives "1h 30m"; under an hour gives "12m 5s". */
    public static String formatSecondsToVideoInfoTime(int timeSec) {
        long hours = timeSec / 3600;
        long minutes = (timeSec % 3600) / 60;
        long seconds = timeSec % 60;
        return hours > 0
                ? String.format(Locale.US, "%dh %dm", hours, minutes)
                : String.format(Locale.US, "%dm %ds", minutes, seconds);
    }

    public static String parseToDefaultDateFormat(long timeMs, Boolean withTime) {
        DateFormat format = Boolean.TRUE.equals(withTime)
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.MEDIUM);
        return format.format(new Date(timeMs));
    }

    /** The release year and the length, e.g. "2019 | 1h 30m"; empty when neither is known. */
    public static String formatExtraInfo(VideoItem item) {
        List<String> parts = new ArrayList<>();
        if (item.getMovieData() != null && item.getMovieData().getReleaseYear() != null) {
            parts.add(String.valueOf(item.getMovieData().getReleaseYear()));
        }
        if (item.getDuration() > 0) {
            parts.add(formatSecondsToVideoInfoTime((int) (item.getDuration() / 1000)));
        }
        return String.join(" | ", parts);
    }

    /** The event's start; empty when it has none. */
    public static String formatExtraInfoForLiveEvent(VideoItem item) {
        if (item.getLiveEvent() == null || item.getLiveEvent().getStartTime() == null) {
            return "";
        }
        return parseToDefaultDateFormat(item.getLiveEvent().getStartTime().getTime(), true);
    }
}

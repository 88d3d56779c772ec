/*
 * Gson model of a live TV channel and its program guide, used to find what airs now. The guide
 * holds raw entries whose start and stop are date strings, plus a separate modifiedEntries list
 * that can mix programs (Entry) with bare intervals (Space) through the shared IntervalEntry
 * interface. getCurrentEntry checks modifiedEntries against the clock, and getCurrentProgramName
 * returns a title only when the match is a program.
 */
package co.cytero.core.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class LiveChannel {

    public class SiteOptions {
        public Integer channelNumber;
        public ArrayList<String> categories;
    }

    public String name;
    public String url;
    @SerializedName("_id")
    public String channelId;

    public boolean lastViewed;

    public Thumbnails thumbnails;
    public Epg epg;
    public SiteOptions siteOptions;

    public class Thumbnails {
        public String dark;

        public String light;

        /**
         * Prefers the light image and falls back to dark, which may also be null.
         */
        public String get() {
            return light == null ? dark : light;
        }
    }

    /**
     * Scans only modifiedEntries, not entries, and returns the first one whose inclusive range
     * covers the current time; a null guide or list gives null.
     */
    public IntervalEntry getCurrentEntry() {
        if (epg != null && epg.modifiedEntries != null) {
            long timestamp = System.currentTimeMillis();
            for (IntervalEntry entry : epg.modifiedEntries) {
                if (entry.getStartTime() <= timestamp && entry.getStopTime() >= timestamp) {
                    return entry;
                }
            }
        }
        return null;
    }

    public String getCurrentProgramName() {
        IntervalEntry progr = getCurrentEntry();
        // A Space covering now gives null, as does finding no match.
        if (progr != null && progr instanceof Entry) {
            return ((Entry )progr).title;
        }
        return  null;
    }


    public class Epg {
        public String stop;
        public ArrayList<Entry> entries;
        public ArrayList<IntervalEntry> modifiedEntries;
    }

    public interface IntervalEntry {
        public long getStartTime();
        public long getStopTime();
    }

    public class Entry implements IntervalEntry {
        public String start;
        public String stop;

        private long startTime;
        private long stopTime;

        public String title;
        public String description;
        public String category;

        /**
         * Parses the start string once and caches the millis; zero means not yet parsed, so a
         * start exactly at the epoch is parsed again on every call.
         */
        public long getStartTime() {
            if (startTime == 0) {
                startTime = DateTime.parse(start).getMillis();
            }
            return startTime;
        }

        public long getStopTime() {
            if (stopTime == 0) {
                stopTime = DateTime.parse(stop).getMillis();
            }
            return stopTime;
        }

        /**
         * Any non-zero value set here means the start string is never parsed.
         */
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStopTime(long stopTime) {
            this.stopTime = stopTime;
        }
    }

    /**
     * Bare interval with no title, so getCurrentProgramName returns null for it.
     */
    public static class Space implements IntervalEntry {

        public long startTime;
        public long stopTime;

        public Space(long startTime, long stopTime) {
            this.startTime = startTime;
            this.stopTime = stopTime;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public long getStopTime() {
            return stopTime;
        }
    }
}

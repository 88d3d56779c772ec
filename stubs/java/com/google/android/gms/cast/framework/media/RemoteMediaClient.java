// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the media side of a session; it records the media it was loaded with, which the device then plays from
// the load's position (when told to autoplay) to the media's end.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private MediaLoadOptions loadOptions;
    private long loadedAt;

    public PendingResult<Status> load(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        this.mediaInfo = mediaInfo;
        this.loadOptions = loadOptions;
        this.loadedAt = SystemClock.elapsedRealtime();
        return new PendingResult<>(new Status(0));
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaLoadOptions getLoadOptions() {
        return loadOptions;
    }

    /** Where the device has got to (ms). */
    public long getApproximateStreamPosition() {
        if (mediaInfo == null) {
            return 0;
        }
        long position = loadOptions.getPlayPosition() + (loadOptions.getAutoplay() ? SystemClock.elapsedRealtime() - loadedAt : 0);
        return getStreamDuration() > 0 ? Math.min(position, getStreamDuration()) : position;
    }

    /** The length of the loaded media (ms). */
    public long getStreamDuration() {
        return mediaInfo != null ? mediaInfo.getStreamDuration() : 0;
    }
}

// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the media side of a session; it records the media it was loaded with.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class RemoteMediaClient {
    private MediaInfo mediaInfo;
    private MediaLoadOptions loadOptions;

    public PendingResult<Status> load(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        this.mediaInfo = mediaInfo;
        this.loadOptions = loadOptions;
        return new PendingResult<>(new Status(0));
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public MediaLoadOptions getLoadOptions() {
        return loadOptions;
    }
}

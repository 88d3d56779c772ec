// Stand-in for androidx.media3.exoplayer.drm.HttpMediaDrmCallback (media3 is not served): hands on to ExoPlayer 2's.
package androidx.media3.exoplayer.drm;

import androidx.media3.datasource.DefaultHttpDataSource;

public final class HttpMediaDrmCallback {
    final com.google.android.exoplayer2.drm.HttpMediaDrmCallback exo;

    public HttpMediaDrmCallback(String defaultLicenseUrl, DefaultHttpDataSource.Factory dataSourceFactory) {
        exo = new com.google.android.exoplayer2.drm.HttpMediaDrmCallback(defaultLicenseUrl, dataSourceFactory.exo);
    }

    public void setKeyRequestProperty(String name, String value) {
        exo.setKeyRequestProperty(name, value);
    }
}

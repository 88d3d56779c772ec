// Stand-in for androidx.media3.datasource.DataSpec (media3 is not served): the address of the data to load.
package androidx.media3.datasource;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}

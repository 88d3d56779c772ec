package app.links;

import android.net.Uri;

/** Posted on the EventBus to hand an address to the app that opens it. */
public class UriEvent {
    private final Uri uri;

    public UriEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}

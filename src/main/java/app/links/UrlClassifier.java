package app.links;

import android.net.Uri;

/** Tells web pages, which the app's web view shows, from addresses that other apps open. */
public final class UrlClassifier {
    public static final UrlClassifier instance = new UrlClassifier();

    private UrlClassifier() {
    }

    /** Anything but http(s), file and about addresses (market:, tel:, mailto:, intent: ...) is external. */
    public boolean isExternalUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.equals("http") && !scheme.equals("https")
                && !scheme.equals("file") && !scheme.equals("about");
    }
}

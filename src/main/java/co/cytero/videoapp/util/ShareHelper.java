package co.cytero.videoapp.util;

import android.app.Activity;
import android.content.Intent;

import co.cytero.videoapp.R;

/**
 * Shares a text (a link with its message) through the apps the user picks; the result comes back
 * under the request code.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    public static void share(Activity activity, int requestCode, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        ActivityUtil.openInChooser(activity, intent, R.string.share, requestCode);
    }
}

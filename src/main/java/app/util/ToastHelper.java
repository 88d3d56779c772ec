/*
 * Keeps one lazily created instance holding the last toast. Showing new text cancels the previous
 * toast first, so only the latest appears; null or empty text is ignored.
 */
package app.util;

import android.text.TextUtils;
import android.widget.Toast;

import tv.perception.android.App;

public class ToastHelper {
    private static ToastHelper instance;
    private Toast toast;

    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void showText(int resId, int length) {
        showToast(App.getContext().getResources().getText(resId), length);
    }

    public void showToast(CharSequence text, int length) {
        if (TextUtils.isEmpty(text)) return;
        if (instance.toast != null) {
            instance.toast.cancel();
        }
        instance.toast = Toast.makeText(App.getContext(), text, length);
        instance.toast.show();
    }
}

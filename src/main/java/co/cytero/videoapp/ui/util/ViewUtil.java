package co.cytero.videoapp.ui.util;

import android.text.Html;
import android.widget.TextView;

/**
 * Small helpers for text views.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Shows HTML (bold, links, line breaks) as styled text; null shows nothing.
     */
    public static void showHtmlText(TextView view, String html) {
        view.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * The view's text, trimmed.
     */
    public static String getText(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }
}

package app.util;

import tv.perception.android.App;
import tv.perception.android.R;

/**
 * The label of a title-language choice.
 */
public final class PluralText {

    private PluralText() {
    }

    /** "Translated title" when the translated title is the one in use, else "Original title". */
    public static String format(boolean translated) {
        return App.getContext().getString(translated ? R.string.translated_title : R.string.original_title);
    }
}

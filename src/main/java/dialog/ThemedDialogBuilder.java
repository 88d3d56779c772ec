package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog builder bound to one dialog theme.
 */
public class ThemedDialogBuilder extends AlertDialog.Builder {

    public ThemedDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}

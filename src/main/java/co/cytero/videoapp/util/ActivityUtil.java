/*
 * Static helpers that start screens and show or hide the soft keyboard for a given Activity; the
 * class holds no state and cannot be instantiated. Most helpers do nothing when the activity or
 * view is null, but openActivityInEmptyStack and copyIntentExtras use their first argument
 * unchecked.
 */
package co.cytero.videoapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen changes and the soft keyboard.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Opens the screen as the only one of the task, with the given extras and transition.
     */
    public static void openActivityInEmptyStack(Activity activity, Class<? extends Activity> activityClass, Bundle extras,
                                                int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // NEW_TASK with CLEAR_TASK empties the task, so the new screen becomes its root and Back
        // does not return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // The transition has to be set right after startActivity to apply to this change of
        // screen.
        activity.overridePendingTransition(enterAnim, exitAnim);
        activity.finish();
    }

    /**
     * Lets the user pick the app for the intent, titled with the given string.
     */
    public static void openInChooser(Activity activity, Intent intent, int titleResId, int requestCode) {
        if (activity != null) {
            // The chooser's result comes back to this activity's onActivityResult under
            // requestCode.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(titleResId)), requestCode);
        }
    }

    public static void copyIntentExtras(Intent to, Intent from) {
        // getExtras gives null when the source has no extras; in that case nothing is copied.
        if (from != null && from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
    }

    public static void goBack(Activity activity) {
        if (activity != null) {
            // Goes through the activity's own back handling, including any overrides.
            activity.onBackPressed();
        }
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboardNow(Activity activity, View view) {
        if (activity != null && view != null) {
            // Focus is requested first, because the input method shows the keyboard only for the
            // focused view.
            view.requestFocus();
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

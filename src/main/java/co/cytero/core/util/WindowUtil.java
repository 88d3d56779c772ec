/*
 * Static helpers that set system UI visibility flags on a window's decor view to hide or reveal
 * the status and navigation bars. Each method skips a null window, activity or dialog.
 */
package co.cytero.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Hides or shows the status and navigation bars (immersive full screen).
 */
public final class WindowUtil {

    /**
     * The LAYOUT flags let content draw behind the bars; IMMERSIVE_STICKY lets a swipe show the
     * bars briefly without clearing the hidden state.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private WindowUtil() {
    }

    public static void hideSystemUiForResume(Window window) {
        hideSystemUiForce(window);
    }

    public static void hideSystemUiForce(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    /**
     * Keeps only LAYOUT_STABLE, which clears the hide flags so both bars return.
     */
    public static void showSystemUi(Window window) {
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * A dialog has a window of its own, which gets the activity's full-screen look.
     */
    public static void hideSystemUiForOnActivityCreated(Activity activity, Dialog dialog) {
        if (activity != null) {
            hideSystemUiForce(activity.getWindow());
        }
        if (dialog != null) {
            hideSystemUiForce(dialog.getWindow());
        }
    }
}

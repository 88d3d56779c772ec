package transitions;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.TransitionOptions;

/**
 * Glide transitions of the detail screens' images.
 */
public final class Transitions {

    private Transitions() {
    }

    /** A fade-in, usable on bitmap and drawable requests alike. */
    public static TransitionOptions defaultTransition() {
        return GenericTransitionOptions.with(android.R.anim.fade_in);
    }
}

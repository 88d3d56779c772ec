/*
 * Static view helpers: a uniform scale pulse animation, guarded accessibility announcements, and a
 * value lookup through ContentPresenter.
 */
package app.feedback;

import core.ContentPresenter;
import support.ContextDefaults;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public abstract class ViewUtils {

    public static int calculateValue(Context nightContext, int nightAttr, int defaultValue) {
        ContentPresenter sk = ContentPresenter.create(ContextDefaults.from(nightContext));
        sk.reset();
        sk.set(defaultValue, nightAttr, 1);
        return sk.getValue(5);
    }

    /**
     * Both axes share one keyframe set, so the view keeps its proportions. It scales from 1 down
     * to minScale at 27.5% (about 150 ms of 544), then to maxScale at 69% (about 375 ms), and back
     * to 1 at the end. The caller must start the returned animator.
     */
    public static ObjectAnimator createPulseAnimator(View view, float minScale, float maxScale) {
        Keyframe keyframe0 = Keyframe.ofFloat(0f, 1f);
        Keyframe keyframe1 = Keyframe.ofFloat(0.275f, minScale);
        Keyframe keyframe2 = Keyframe.ofFloat(0.69f, maxScale);
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder
                .ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder
                .ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2, keyframe3);
        ObjectAnimator expandAnimator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderX,
                propertyValuesHolderY);
        expandAnimator.setDuration(544);
        return expandAnimator;
    }

    public static boolean canAnnounce() {
        return true;
    }

    public static void announceText(View view, CharSequence text) {
        // canAnnounce() always returns true, so only a null view or null text skips the
        // announcement.
        if (canAnnounce() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }
}

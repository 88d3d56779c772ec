/*
 * Static shortcuts that get Glide's request manager for an activity, a context or a fragment
 * activity and cast it to GlideRequests, so callers can chain GlideRequest builders. Each cast
 * only works if that manager really is a GlideRequests.
 */
package app.ids;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The Glide library static module for applications to use.
 */
public abstract class GlideApp {

    /**
     * @see com.bumptech.glide.Glide#with(Activity)
     */
    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see com.bumptech.glide.Glide#with(Context)
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see com.bumptech.glide.Glide#with(FragmentActivity)
     */
    public static GlideRequests with(FragmentActivity fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}

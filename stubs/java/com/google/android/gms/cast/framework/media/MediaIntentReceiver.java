// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// receives the media notification's actions for the current session.
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;

public class MediaIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD";
    public static final String ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND";
    public static final String EXTRA_SKIP_STEP_MS = "googlecast-extra_skip_step_ms";

    @Override
    public void onReceive(Context context, Intent intent) {
        CastContext castContext = CastContext.getSharedInstance();
        Session session = castContext == null ? null : castContext.getSessionManager().getCurrentCastSession();
        String action = intent.getAction();
        if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
            onReceiveActionTogglePlayback(session);
        } else if (ACTION_FORWARD.equals(action)) {
            onReceiveActionForward(session, intent.getLongExtra(EXTRA_SKIP_STEP_MS, 0L));
        } else if (ACTION_REWIND.equals(action)) {
            onReceiveActionRewind(session, intent.getLongExtra(EXTRA_SKIP_STEP_MS, 0L));
        }
    }

    /**
     * These three handlers do nothing, unlike the Cast SDK, whose defaults toggle playback or seek
     * the session's remote media client.
     */
    protected void onReceiveActionTogglePlayback(Session session) {
    }

    protected void onReceiveActionForward(Session session, long timeSec) {
    }

    protected void onReceiveActionRewind(Session session, long timeSec) {
    }
}

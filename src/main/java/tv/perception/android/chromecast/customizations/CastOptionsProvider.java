/*
 * Builds the Cast configuration that the Cast framework asks for through getCastOptions. It holds
 * a receiver application id plus media options that send media notification intents to
 * CustomMediaIntentReceiver and open Harrow when the notification is tapped.
 * CastNotificationActionsProvider supplies the notification actions. getCastOptions calls
 * buildMediaOptions, which in turn calls buildCastMediaOptions for the notification part.
 */
package tv.perception.android.chromecast.customizations;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import android.content.Context;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import cast.controls.CastNotificationActionsProvider;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Supplies the Cast framework with the receiver application id and the media notification options.
 */
public class CastOptionsProvider implements OptionsProvider {

    private CastMediaOptions buildMediaOptions() {
        return new CastMediaOptions.Builder()
                .setNotificationOptions(buildCastMediaOptions())
                .setMediaIntentReceiverClassName(CustomMediaIntentReceiver.class.getName()).build();
    }

    private NotificationOptions buildCastMediaOptions() {
        // The actions provider is created with the application context from App, not with the
        // context passed to getCastOptions.
        CastNotificationActionsProvider actionsProvider = new CastNotificationActionsProvider(App.getContext());
        return new NotificationOptions.Builder()
                .setTargetActivityClassName(Harrow.class.getName())
                .setNotificationActionsProvider(actionsProvider).build();
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
                .setCastMediaOptions(buildMediaOptions()).build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are supplied beyond the default Cast session.
        return null;
    }
}

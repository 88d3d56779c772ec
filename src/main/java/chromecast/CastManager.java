/*
 * Keeps process-wide Google Cast state in static fields: whether the shared CastContext has
 * loaded, whether the session and cast-state listeners are registered, the route selector and a
 * weak reference to the current activity. updateCastListeners drives startup: before readiness it
 * starts the asynchronous CastContext load, whose success callback marks readiness and calls it
 * again to register or remove listeners. The read-only accessors chain CastContext to
 * SessionManager to CastSession and return null at the first missing step, so they can be called
 * before initialization. Menu helpers add, show or remove the route button.
 */
package chromecast;

import app.util.FileLogger;
import app.util.PlayServices;


import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import app.ids.ResourceIds;
import app.ids.MenuResources;
import app.ids.BaseActivity;

import app.cast.ChooserDialogFactory;
import app.state.Session;

import castevents.CastSessionListener;
import castevents.CastStateObserver;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.perception.android.App;
import tv.perception.android.chromecast.models.ReceiverModel;

public abstract class CastManager {

    /**
     * Reported by getCastDeviceType from the device's capabilities; null is returned there when
     * neither checked capability matches.
     */
    public enum CastDeviceType {
        VIDEO,
        AUDIO
    }

    /**
     * Weak so that holding the current activity statically does not keep it from being garbage
     * collected; setActivity(null) clears it.
     */
    private static WeakReference<BaseActivity> activityRef;
    /**
     * Set only by onCastContextReady and never reset; until then isCastContextAvailable returns
     * false and every CastContext lookup here yields null.
     */
    private static boolean castReady;
    private static MediaRouteSelector mediaRouteSelector;
    /**
     * Records whether both listeners are registered, so updateCastListeners adds or removes them
     * only when cast support changes.
     */
    private static boolean listenersAdded;
    /**
     * Registered with the SessionManager for CastSession events, while sessionManagerListener is
     * registered on the CastContext as a cast-state listener.
     */
    private static final CastSessionListener sessionListener;
    private static final CastStateObserver sessionManagerListener;

    static {
        // Built once and shared by every route button that addCastMenuIcon sets up.
        mediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID"))
                .build();
        sessionListener = new CastSessionListener();
        sessionManagerListener = new CastStateObserver();
        listenersAdded = false;
    }

    /**
     * Silently skipped when no CastContext is available.
     */
    private static void addCastListeners() {
        CastContext castContext = getCastContext();
        if (castContext != null) {
            castContext.addCastStateListener(sessionManagerListener);
            SessionManager sessionManager = castContext.getSessionManager();
            sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    /**
     * Valid needs a non-null model with a non-null id of at least 0 and a non-null type; an id of
     * -1 fails, an id of 0 passes.
     */
    public static boolean isReceiverValid(ReceiverModel receiverModel) {
        return (receiverModel == null || receiverModel.getId() == null || receiverModel.getId().intValue() <= -1 || receiverModel.getType() == null) ? false : true;
    }

    /*
    * Get this each time, to prevent leak
    */
    public static BaseActivity getActivity() {
        // Null both when no activity was set and when the referent has already been collected.
        WeakReference weakReference = activityRef;
        return weakReference != null ? (BaseActivity) weakReference.get() : null;
    }

    public static CastContext getCastContext() {
        // Guards the no-argument getSharedInstance call so it is only made after the asynchronous
        // load has succeeded.
        if (isCastContextAvailable()) {
            return CastContext.getSharedInstance();
        }
        return null;
    }

    public static String getCastDeviceName() {
        // An empty string, not null, is returned when there is no session or no device.
        String deviceName = "";
        CastSession castSession = getCastSession();
        if (castSession != null) {
            CastDevice device = castSession.getCastDevice();
            if (device != null) {
                deviceName = device.getFriendlyName();
            }
        }
        return deviceName;
    }

    public static CastDeviceType getCastDeviceType() {
        CastDevice device;
        CastDeviceType deviceType;
        CastSession castSession = getCastSession();
        if (castSession != null && (device = castSession.getCastDevice()) != null) {
            // Capability 1 is checked first, so a device reporting both 1 and 4 counts as VIDEO,
            // and one reporting neither gives null.
            if (device.hasCapability(1)) {
                deviceType = CastDeviceType.VIDEO;
            } else if (device.hasCapability(4)) {
                deviceType = CastDeviceType.AUDIO;
            } else {
                deviceType = null;
            }
            return deviceType;
        }
        return null;
    }

    public static CastSession getCastSession() {
        SessionManager sessionManager = getSessionManager();
        if (sessionManager != null) {
            return sessionManager.getCurrentCastSession();
        }
        return null;
    }

    public static MediaRouteSelector getMediaRouteSelector() {
        return mediaRouteSelector;
    }

    public static SessionManager getSessionManager() {
        CastContext castContext = getCastContext();
        if (castContext != null) {
            return castContext.getSessionManager();
        }
        return null;
    }

    public static void initCastContext() {
        FileLogger.logInfo("[CAST] initCastContext");
        // A fresh single-thread executor is handed to the asynchronous getSharedInstance call and
        // shut down in whichever callback runs, so its thread does not outlive the load.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CastContext.getSharedInstance(App.getContext(), executor)
                .addOnSuccessListener(castContext -> {
                    executor.shutdown();
                    // Sets castReady and re-enters updateCastListeners, which then gets past its
                    // readiness check.
                    onCastContextReady(castContext);
                })
                .addOnFailureListener(exception -> {
                    executor.shutdown();
                    // castReady stays false here, so the next updateCastListeners call starts
                    // another initialization attempt.
                    onCastInitFailure(exception);
                });
    }

    // Has chromecast library been loaded?
    public static boolean isCastContextAvailable() {
        // Before readiness the shared instance is never requested; a RuntimeException from the
        // lookup is logged and treated as unavailable.
        if (castReady) {
            try {
                return CastContext.getSharedInstance() != null;
            } catch (RuntimeException e) {
                FileLogger.logParams("[CAST] Problem getting cast context", e);
            }
        }
        return false;
    }

    public static boolean isCastConnected() {
        com.google.android.gms.cast.framework.Session castSession = getCastSession();
        // Boolean.valueOf returns the cached Boolean.TRUE, so this identity check holds only for a
        // non-null session that reports connected.
        if ((castSession != null ? Boolean.valueOf(castSession.isConnected()) : null) == Boolean.TRUE) {
            return true;
        }
        return false;
    }

    // Are we connected or playing something
    public static boolean isCastingActive() {
        return isCastConnected() || isCastPlaying();
    }

    public static boolean isCastSupported(Context context) {
        // Needs Play Services and a SessionManager, so it stays false until the CastContext has
        // loaded.
        return PlayServices.isPlayServicesAvailable(context) &&
                getSessionManager() != null;
    }

    public static boolean isCastPlaying() {
        com.google.android.gms.cast.framework.Session castSession = getCastSession();
        // Counts a session as playing only while it is connecting or resuming; a settled connected
        // session returns false here and is covered by isCastConnected instead.
        if (castSession == null) {
            return false;
        }
        if (castSession.isConnecting()) {
            return true;
        }
        return castSession.isResuming();
    }

    private static void onCastContextReady(CastContext castContext) {
        castReady = true;
        updateCastListeners();
    }

    private static void onCastInitFailure(Exception exception) {
        FileLogger.logException(exception);
        App.recordException(exception);
    }

    public static void updateCastListeners() {
        FileLogger.logInfo("[CAST] maybeSetOrRemoveListeners...");
        // Not ready yet: start the load and return; onCastContextReady calls back into this method
        // once the load succeeds.
        if (!castReady) {
            initCastContext();
            return;
        }
        // Nothing changes while logged out, including listeners that are already registered.
        if (Session.isLoggedIn()) {
            // Only update when cast support differs from the current listener state
            boolean castSupported = isCastSupported(App.getContext());
            // Example: listenersAdded false with support true adds both listeners; support false
            // while listenersAdded is true removes them; equal values do nothing.
            if (castSupported != listenersAdded) {
                // Recomputed from the same two checks, so it normally equals castSupported, since
                // the login check has just passed.
                listenersAdded = Session.isLoggedIn() && isCastSupported(App.getContext());
                if (listenersAdded) {
                    FileLogger.logInfo("[CAST] maybeSetOrRemoveListeners... adding listeners");
                    addCastListeners();
                } else {
                    FileLogger.logInfo("[CAST] maybeSetOrRemoveListeners... removing listeners");
                    removeCastListeners();
                }
            }
        }
    }

    public static void addCastMenuIcon(Activity activity, Menu menu) {
        FileLogger.logInfo("[CAST] prepareChromeCastMenuIcon " + activity);
        // Inflating only when the item is absent keeps repeated menu preparation from adding a
        // second cast button.
        if (menu.findItem(ResourceIds.castMenuItem) == null) {
            if (!isCastSupported(activity) || !Session.isLoggedIn()) {
                return;
            }
            activity.getMenuInflater().inflate(MenuResources.castMenu, menu);
            // The cast below assumes the inflated item's action provider is a
            // MediaRouteActionProvider; the chooser dialog factory and the shared selector are set
            // on it.
            MenuItem castMenuItem = CastButtonFactory.setUpMediaRouteButton(App.getContext(), menu, ResourceIds.castMenuItem);
            MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(castMenuItem);
            mediaRouteActionProvider.setDialogFactory(new ChooserDialogFactory());
            mediaRouteActionProvider.setRouteSelector(mediaRouteSelector);
        }
    }

    public static void removeCastMenuIcon(Menu menu) {
        menu.removeItem(ResourceIds.castMenuItem);
    }

    private static void removeCastListeners() {
        CastContext castContext = getCastContext();
        if (castContext != null) {
            castContext.removeCastStateListener(sessionManagerListener);
            SessionManager sessionManager = castContext.getSessionManager();
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    public static void setActivity(BaseActivity activity) {
        FileLogger.logInfo("[CAST] setActivity " + (activity != null ? activity.toString() : "null"));
        // A null activity clears the reference instead of wrapping null.
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        } else {
            activityRef = null;
        }
    }

    public static void setCastMenuIconVisible(Menu menu, boolean visible) {
        // Does nothing when the menu has no cast item, for example when addCastMenuIcon returned
        // early.
        MenuItem castItem = menu.findItem(ResourceIds.castMenuItem);
        if (castItem != null) {
            castItem.setVisible(visible);
        }
    }
}

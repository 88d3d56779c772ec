/*
 * Keeps one push WebSocket alive while the service runs. onCreate builds a PushSubscriberImpl and
 * asks ApiClient for a socket using the shared listener, which forwards every socket event to the
 * subscriber and drives reconnects. A completed close reconnects at once with the retry count
 * reset, while each failure raises the count and schedules a reconnect on the main-looper handler
 * with a squared back-off. onDestroy sets a flag, drops pending reconnects and then lets the
 * subscriber close the socket, so a close it causes cannot open a new socket.
 */
package tv.perception.android.net.push;

import app.util.FileLogger;

import okio.ByteString;

import kotlin.ranges.RangesKt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import tv.perception.android.net.ApiClient;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class PushService extends Service {

    /* CLASS VARIABLES */

    public static final Companion Companion = new Companion();

    /* INSTANCE VARIABLES */

    private PushSubscriber mPushSubscriber;

    /**
     * Failures since the last open or close; onFailure raises it before computing the delay, and
     * onOpen and onClosed set it back to 0.
     */
    private int mRetryCount;

    /**
     * Set in onDestroy so that no socket is created afterwards.
     */
    private volatile boolean mDestroyed;

    /**
     * Main-looper handler that runs the delayed reconnects.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /* COMPANION OBJECT */

    public static final class Companion {
        private Companion() {
        }

        public final void startService(Context context) {
            context.startService(new Intent(context, PushService.class));
        }

        public final void stopService(Context context) {
            context.stopService(new Intent(context, PushService.class));
        }
    }

    /* LISTENERS */

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        // A completed close resets the back-off and reconnects without delay; once mDestroyed is
        // set, createWebSocket returns early instead.
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            FileLogger.logInfo("[WEBSOCKET] onClosed");
            PushSubscriber pushSubscriber = PushService.this.mPushSubscriber;
            pushSubscriber.onClosed(code, reason);
            PushService.this.mRetryCount = 0;
            PushService.this.createWebSocket();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            FileLogger.logInfo("[WEBSOCKET] onClosing");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            FileLogger.logInfo("[WEBSOCKET] onFailure");
            PushService pushService = PushService.this;
            // Incremented before createWebSocketDelayed runs, so the delay is never computed from
            // a count of 0.
            pushService.mRetryCount = pushService.mRetryCount + 1;
            PushSubscriber pushSubscriber = PushService.this.mPushSubscriber;
            pushSubscriber.onFailure(t);
            PushService.this.createWebSocketDelayed();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            FileLogger.logInfo("[WEBSOCKET] onMessage: " + text);
            PushSubscriber pushSubscriber = PushService.this.mPushSubscriber;
            pushSubscriber.onMessageReceived(text);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            FileLogger.logInfo("[WEBSOCKET] onOpen");
            // Reset so the next failure waits 1 second again.
            PushService.this.mRetryCount = 0;
            PushSubscriber pushSubscriber = PushService.this.mPushSubscriber;
            pushSubscriber.onOpen(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            FileLogger.logInfo("[WEBSOCKET] onMessage: " + bytes.utf8());
            PushSubscriber pushSubscriber = PushService.this.mPushSubscriber;
            pushSubscriber.onMessageReceived(bytes);
        }
    };

    /* CONSTRUCTORS */

    public PushService() {
    }

    /* WEBSOCKET */

    private final void createWebSocket() {
        // Checked because listener callbacks or already queued posts can still ask for a socket
        // after onDestroy.
        if (mDestroyed) {
            return;
        }
        FileLogger.logInfo("[WEBSOCKET] createWebSocket...");

        ApiClient.createWebSocket(mWebSocketListener);
    }

    private final void createWebSocketDelayed() {
        // Delay is the retry count squared, in seconds: count 1 gives 1000 ms and count 3 gives
        // 9000 ms. Count 42 gives 1,764,000 ms, and from count 43 (1,849,000 ms) the 1,800,000 ms
        // cap applies.
        double exponent = Math.pow(mRetryCount, 2);

        // Min: 1 sec, Max: 30 mins
        long backOffMs = RangesKt.coerceAtMost((long) (1000 * exponent), TimeUnit.MINUTES.toMillis(30));
        FileLogger.logInfo("[WEBSOCKET] createWebSocketDelayed: delay = " + backOffMs);

        Handler handler = mHandler;
        // Posted to the main looper, so onDestroy can cancel it while it is still pending.
        handler.postDelayed(() -> createWebSocket(), backOffMs);
    }

    /* LIFECYCLE */

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started and stopped through Companion.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the first socket because every listener callback dereferences
        // mPushSubscriber without a null check.
        mPushSubscriber = new PushSubscriberImpl();

        createWebSocket();
    }

    @Override
    public void onDestroy() {
        // The flag and the removal of queued reconnects come before the subscriber closes the
        // socket, so neither a pending post nor the resulting close can create a new socket.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        PushSubscriber pushSubscriber = mPushSubscriber;
        if (pushSubscriber != null) {
            pushSubscriber.onDestroy();
        }

        super.onDestroy();
    }
}

/*
 * Callbacks through which PushService passes a subscriber the socket's lifecycle events, incoming
 * messages and its own destruction.
 */
package tv.perception.android.net.push;

import okio.ByteString;

import okhttp3.WebSocket;

public interface PushSubscriber {

    void onOpen(WebSocket webSocket);

    void onMessageReceived(String message);

    void onMessageReceived(ByteString message);

    void onClosed(int code, String reason);

    void onFailure(Throwable exception);

    void onDestroy();
}

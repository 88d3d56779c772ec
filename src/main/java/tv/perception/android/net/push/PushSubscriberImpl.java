/*
 * Receives the push socket's events from PushService. The socket handed over in onOpen is kept, so
 * onDestroy can close it with the normal-closure code; until a socket opens there is nothing to
 * close. Incoming text frames are parsed by one shared Jackson ObjectMapper into RpcResponse. The
 * result, and any error code and message, are then written to the log. A frame that fails to parse
 * is logged and dropped.
 */
package tv.perception.android.net.push;

import app.util.FileLogger;

import okio.ByteString;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.LinkedHashMap;

import tv.perception.android.net.push.model.RpcRequest;
import tv.perception.android.net.push.model.RpcResponse;

import okhttp3.WebSocket;

public final class PushSubscriberImpl implements PushSubscriber {

    /* CLASS VARIABLES */

    private static final Companion Companion = new Companion();

    /**
     * WebSocket close status 1000, normal closure in RFC 6455; onDestroy sends it.
     */
    private static final int CODE_CLOSE_NORMAL = 1000;

    private static final int CODE_CLOSE_GOING_AWAY = 1001;

    /* CLASSES */

    private static final class Companion {
        private Companion() {
        }
    }

    private enum MessageType {
        TEST,
        SUBSCRIPTIONS_CHANGED
    }

    /* INSTANCE VARIABLES */

    private final ObjectMapper mObjectMapper = new ObjectMapper();

    /**
     * Null until onOpen runs; onDestroy checks it, so destroying before any socket opens sends no
     * close frame.
     */
    private WebSocket mWebSocket;

    /* CONSTRUCTORS */

    public PushSubscriberImpl() {
    }

    /* MESSAGING */

    private final void sendMessage(MessageType messageType) throws JsonProcessingException {
        RpcRequest rpcRequest;

        if (mWebSocket == null) {
            return;
        }

        // Build message object based on the type
        switch (messageType) {
            case SUBSCRIPTIONS_CHANGED:
                rpcRequest = new RpcRequest();
                rpcRequest.setMethod("notification");

                HashMap<String, Object> stringObjectHashMap1 = new LinkedHashMap<>();
                stringObjectHashMap1.put("subscriptionsChanged", true);
                rpcRequest.setParams(stringObjectHashMap1);
                break;

            case TEST:
                rpcRequest = new RpcRequest();
                rpcRequest.setId(123);
                rpcRequest.setMethod("hello");

                HashMap<String, Object> stringObjectHashMap = new LinkedHashMap<>();
                stringObjectHashMap.put("name", "Jack");
                rpcRequest.setParams(stringObjectHashMap);
                break;

            default:
                rpcRequest = null;
                break;
        }
        if (rpcRequest != null) {
            String json = mObjectMapper.writeValueAsString(rpcRequest);
            FileLogger.logInfo("[WEBSOCKET] sending message: jsonRpc=" + json);
            mWebSocket.send(json);
        } else {
            FileLogger.logInfo("[WEBSOCKET] sending message: jsonRpc=null");
        }
    }

    @Override
    public void onDestroy() {
        if (mWebSocket != null) {
            // Closes the socket most recently passed to onOpen, with status 1000 and a fixed
            // reason.
            mWebSocket.close(CODE_CLOSE_NORMAL, "Service destroyed");
        }
    }

    @Override
    public void onClosed(int code, String reason) {
    }

    @Override
    public void onFailure(Throwable exception) {
    }

    @Override
    public void onMessageReceived(String message) {
        RpcResponse response;
        try {
            // Reads the whole frame as one RpcResponse; parse failures surface as
            // JsonProcessingException and are handled below.
            response = mObjectMapper.readValue(message, RpcResponse.class);
        } catch (JsonProcessingException e) {
            // A message that is not valid RpcResponse JSON is logged and dropped; the socket stays
            // open for the next one.
            FileLogger.logInfo("[WEBSOCKET] unreadable message: " + message);
            return;
        }
        FileLogger.logInfo("[WEBSOCKET] parsed received message: " + response.getResult());

        // An error object is only logged; nothing is sent back and the socket stays open.
        if (response.getError() != null) {
            FileLogger.logInfo("[WEBSOCKET] error: code=" + response.getError().getCode() + " message=" + response.getError().getMessage());
        }
    }

    @Override
    public void onMessageReceived(ByteString message) {
    }

    @Override
    public void onOpen(WebSocket webSocket) {
        // Replaced on every open, so after a reconnect the newest socket is the one closed on
        // destroy.
        mWebSocket = webSocket;
    }
}

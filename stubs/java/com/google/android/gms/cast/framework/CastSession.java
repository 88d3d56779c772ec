// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the session with one device; it records each message sent on a namespace while connected, and hands each
// message the device sends on a namespace to the callback set for it.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<String[]> sentMessages = new ArrayList<>();
    private final Map<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private double volume = 1.0;

    public CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public PendingResult<Status> sendMessage(String namespace, String message) {
        if (!connected) {
            throw new IllegalStateException("Not connected to a device");
        }
        sentMessages.add(new String[]{namespace, message});
        return new PendingResult<>(new Status(0));
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks) throws IOException {
        if (!connected) {
            throw new IllegalStateException("Not connected to a device");
        }
        messageCallbacks.put(namespace, callbacks);
    }

    /** What the device does when it sends a message on a namespace: the callback set for it hears it. */
    public void receive(String namespace, String message) {
        Cast.MessageReceivedCallback callback = messageCallbacks.get(namespace);
        if (callback != null) {
            callback.onMessageReceived(castDevice, namespace, message);
        }
    }

    /** The messages the device was sent, as {namespace, message}, oldest first. */
    public List<String[]> getSentMessages() {
        return sentMessages;
    }

    /** The device volume, 0.0 to 1.0. */
    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = Math.max(0.0, Math.min(1.0, volume));
    }
}

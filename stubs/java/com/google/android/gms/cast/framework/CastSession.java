// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the session with one device; it records each message sent on a namespace while connected.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class CastSession extends Session {
    private final CastDevice castDevice;
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private final List<String[]> sentMessages = new ArrayList<>();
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

// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// a session with a device: connected, connecting or resuming.
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected;
    boolean connecting;
    boolean resuming;

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isResuming() {
        return resuming;
    }
}

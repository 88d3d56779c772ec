// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the cast states a CastStateListener hears.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTING = 3;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}

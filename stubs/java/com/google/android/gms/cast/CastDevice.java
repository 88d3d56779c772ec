// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// a cast device with a name and capabilities.
package com.google.android.gms.cast;

public class CastDevice {
    public static final int CAPABILITY_VIDEO_OUT = 1;
    public static final int CAPABILITY_AUDIO_OUT = 4;

    private final String friendlyName;
    private final int capabilities;

    public CastDevice(String friendlyName, int capabilities) {
        this.friendlyName = friendlyName;
        this.capabilities = capabilities;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public boolean hasCapability(int capability) {
        return (capabilities & capability) == capability;
    }
}

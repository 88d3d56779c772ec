// Stand-in for androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver (media3 is not served): hands on to ExoPlayer 2's receiver.
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

import androidx.media3.common.AudioAttributes;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver exo;

    /**
     * The audioAttributes and routedDevice arguments are ignored, unlike media3, whose receiver
     * uses both when it works out capabilities.
     */
    public AudioCapabilitiesReceiver(Context context, Listener listener, AudioAttributes audioAttributes, AudioDeviceInfo routedDevice) {
        exo = new com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver(context,
                capabilities -> listener.onAudioCapabilitiesChanged(new AudioCapabilities(capabilities)));
    }

    public AudioCapabilities register() {
        return new AudioCapabilities(exo.register());
    }

    public void unregister() {
        exo.unregister();
    }
}

// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework, not served on Maven Central):
// the shared cast context of the process, with its session manager and cast state. The devices it finds on the
// network are those that stubs/cast/devices.json (of the working directory) lists, each with a name and capabilities.
package com.google.android.gms.cast.framework;

import android.content.Context;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CastContext {
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager(this);
    private final List<CastStateListener> castStateListeners = new ArrayList<>();
    private final List<CastDevice> devices = new ArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    public static CastContext getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Reads the device file once and completes at once, ignoring the context and executor, whereas
     * the library loads the shared context asynchronously on the given executor.
     */
    public static Task<CastContext> getSharedInstance(Context context, Executor executor) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
            sharedInstance.findDevices(new File("stubs/cast/devices.json"));
        }
        return Task.completed(sharedInstance);
    }

    private void findDevices(File data) {
        if (!data.exists()) {
            return;
        }
        try {
            JSONArray found = new JSONObject(new String(Files.readAllBytes(data.toPath()), "UTF-8")).getJSONArray("devices");
            for (int i = 0; i < found.length(); i++) {
                JSONArray kinds = found.getJSONObject(i).getJSONArray("capabilities");
                int capabilities = 0;
                for (int k = 0; k < kinds.length(); k++) {
                    // Any capability other than "video" counts as audio output, so ["video",
                    // "audio"] gives 1 | 4 = 5.
                    capabilities |= "video".equals(kinds.getString(k)) ? CastDevice.CAPABILITY_VIDEO_OUT : CastDevice.CAPABILITY_AUDIO_OUT;
                }
                devices.add(new CastDevice(found.getJSONObject(i).getString("name"), capabilities));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable " + data, e);
        }
        if (!devices.isEmpty()) {
            castState = CastState.NOT_CONNECTED;
        }
    }

    /** The devices found on the network, which the media route chooser lists. */
    public List<CastDevice> getDevices() {
        return devices;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        castStateListeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castStateListeners.remove(listener);
    }

    void setCastState(int state) {
        castState = state;
        for (CastStateListener listener : new ArrayList<>(castStateListeners)) {
            listener.onCastStateChanged(state);
        }
    }
}

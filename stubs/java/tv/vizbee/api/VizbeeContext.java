// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.api;

import android.app.Activity;
import android.app.Application;

public class VizbeeContext {

    private static final VizbeeContext INSTANCE = new VizbeeContext();

    private ISmartPlayAdapter adapter;

    public static VizbeeContext getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId, ISmartPlayAdapter adapter) {
        this.adapter = adapter;
    }

    public void setUiConfig(LayoutsConfig layoutsConfig) {
    }

    /** Plays on a nearby TV when one is there; with no device found it declines. */
    public boolean smartPlay(Activity activity, Object video, long position) {
        return false;
    }
}

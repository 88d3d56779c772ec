// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.api;

public class LayoutsConfig {

    public enum ChromecastSyncType {
        DEFAULT
    }

    public static LayoutsConfig getDefaultLayoutForVizbeeFutura() {
        return new LayoutsConfig();
    }

    public void setChromecastSyncType(ChromecastSyncType syncType) {
    }

    public void setShouldRepeatSmartPlayUntilUserSelectsDevice(boolean repeat) {
    }

    public void setSmartPlayCardFrequency(int frequency) {
    }
}

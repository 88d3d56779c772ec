// Stand-in for the Vizbee sender SDK's screen (not served on Maven Central): a connected TV and what it
// tells of itself.
package tv.vizbee.api.session;

public class VizbeeScreen {

    private final ScreenInfo screenInfo;

    VizbeeScreen(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    public ScreenInfo getScreenInfo() {
        return screenInfo;
    }
}

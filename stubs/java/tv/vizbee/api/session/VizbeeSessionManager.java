// Stand-in for the Vizbee sender SDK's session manager (not served on Maven Central): the session with
// the TV the user picked in the device card (stubs.vizbee.TvScreen), none when no TV is picked.
package tv.vizbee.api.session;

import stubs.vizbee.TvScreen;

public class VizbeeSessionManager {

    private TvScreen screen;

    public void setScreen(TvScreen screen) {
        this.screen = screen;
    }

    public VizbeeSession getCurrentSession() {
        return screen != null ? new VizbeeSession(new VizbeeScreen(new ScreenInfo(screen.getName()))) : null;
    }
}

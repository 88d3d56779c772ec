// Stand-in for the Vizbee sender SDK's session (not served on Maven Central): the connection with one TV.
package tv.vizbee.api.session;

public class VizbeeSession {

    private final VizbeeScreen screen;

    VizbeeSession(VizbeeScreen screen) {
        this.screen = screen;
    }

    public VizbeeScreen getVizbeeScreen() {
        return screen;
    }
}

// Stand-in for the Vizbee sender SDK's screen information (not served on Maven Central): the name the TV
// goes by.
package tv.vizbee.api.session;

public class ScreenInfo {

    private final String friendlyName;

    ScreenInfo(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}

// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.utils;

public class VizbeeError {

    private final String message;

    private VizbeeError(String message) {
        this.message = message;
    }

    public static VizbeeError newError(String message) {
        return new VizbeeError(message);
    }

    public String getMessage() {
        return message;
    }
}

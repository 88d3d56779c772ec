/*
 * Contract for a picture-in-picture helper, implemented by PipManager in this package.
 */
package app.pip;

public interface PipController {

    boolean isSupported();

    void enterPictureInPicture();

    void updateRemoteActions();

    void setMediaControlListening(boolean listening);

    void onDestroy();
}

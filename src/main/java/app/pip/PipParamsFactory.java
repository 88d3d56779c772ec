/*
 * Supplies fresh, empty PictureInPictureParams builders; PipManager keeps one and reuses it.
 */
package app.pip;

import android.app.PictureInPictureParams;

public abstract class PipParamsFactory {

    public static PictureInPictureParams.Builder newBuilder() {
        return new PictureInPictureParams.Builder();
    }
}

/*
 * Supplies the media route framework with this app's own dialogs: a request for a chooser dialog
 * returns a new ChooserDialog, and a request for a controller dialog returns a new
 * ControllerDialog. Each request is logged through FileLogger before the dialog is built.
 */
package app.cast;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import app.util.FileLogger;

import app.cast.chooser.ChooserDialog;
import app.cast.controller.ControllerDialog;

public class ChooserDialogFactory extends MediaRouteDialogFactory {
    private static final ChooserDialogFactory instance = new ChooserDialogFactory();
    private static final String TAG = ChooserDialogFactory.class.getSimpleName();

    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        FileLogger.logParams(TAG, "onCreateChooserDialogFragment");
        return new ChooserDialog();
    }

    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        FileLogger.logParams(TAG, "onCreateControllerDialogFragment");
        return new ControllerDialog();
    }
}

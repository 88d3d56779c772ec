package app.cast.controller;

import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

/**
 * The app's dialog for controlling the connected cast device.
 */
public class ControllerDialog extends MediaRouteControllerDialogFragment {
}

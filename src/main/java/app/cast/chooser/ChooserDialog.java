package app.cast.chooser;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

/**
 * The app's dialog for choosing a cast device.
 */
public class ChooserDialog extends MediaRouteChooserDialogFragment {
}

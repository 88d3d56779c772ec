/*
 * Shows a playback report in a dialog fragment, with one instance per fragment manager, located by
 * a fixed tag. The report travels through the fragment's arguments. onCreateDialog reads it back
 * to build an alert with a title, an optional message and a Close button.
 */
package app.playback;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;

import app.ids.ResourceIds2;

import tv.perception.android.library.model.PlayerStatus;
import tv.perception.android.model.PlaybackReport;

public class PlaybackReportDialog extends ScrollShadowFragment {

    public static void show(final FragmentManager fragmentManager, final PlayerStatus report) {

        // An existing fragment keeps its original arguments, so the report passed here is used
        // only when a new fragment is created.
        PlaybackReportDialog fragment = (PlaybackReportDialog) fragmentManager.findFragmentByTag("dialogPlaybackReport");

        if (fragment == null) {
            fragment = new PlaybackReportDialog();
            fragment.setRetainInstance(false);

            final Bundle args = new Bundle();
            args.putSerializable("PlaybackReport", report);
            fragment.setArguments(args);
        }

        // Flushes pending transactions so that isAdded also counts a show that is still queued,
        // which prevents adding the dialog twice.
        fragmentManager.executePendingTransactions();

        if (!fragment.isAdded()) {
            fragment.show(fragmentManager, "dialogPlaybackReport");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final PlayerStatus report = (PlayerStatus) getArguments().getSerializable("PlaybackReport");

        final AlertDialog.Builder builder = createBuilder();
        builder.setTitle(ResourceIds2.Playback_Report);

        // Only a PlaybackReport supplies message text; any other PlayerStatus gives a dialog with
        // just the title and the Close button.
        if (report instanceof PlaybackReport) {
            builder.setMessage(((PlaybackReport) report).getPopupMessage(getActivity()));
        }

        builder.setNegativeButton(ResourceIds2.Close, null);

        return builder.create();
    }
}

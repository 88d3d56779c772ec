/*
 * Shows a dialog that lists the audio and subtitle tracks from SubStreamSelector and lets the user
 * pick one of either kind. onCreateDialog flattens both lists into a single entry list for
 * TrackAdapter, with String headers and Integer divider markers. onItemClick reads the row type
 * back from the adapter, flips the selected flags on the models in that list, hands the choice to
 * SubStreamSelector and closes the dialog. show is the entry point and reuses an instance already
 * registered under the tag.
 */
package app.callerel;

import app.base.ScrollShadowFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.library.model.AudioTrackModel;
import tv.perception.android.library.model.SubtitleTrackModel;

public class TrackSelectionDialog extends ScrollShadowFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "c";

    private TrackAdapter trackAdapter;

    public static void show(FragmentManager fragmentManager) {
        TrackSelectionDialog dialog = (TrackSelectionDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new TrackSelectionDialog();
            dialog.setRetainInstance(false);
        }
        // Running pending transactions first lets isAdded see a show that was committed but not
        // yet carried out, so two quick calls don't add the dialog twice; the isStateSaved check
        // skips showing once state is saved, when committing would throw.
        fragmentManager.executePendingTransactions();
        if (!dialog.isAdded() && !fragmentManager.isStateSaved()) {
            dialog.show(fragmentManager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createBuilder();

        ArrayList items = new ArrayList();

        List<AudioTrackModel> audioTracks = SubStreamSelector.getAudioTracks();
        // A section appears only when there is a real choice of two or more tracks; with three
        // tracks the entries are header, t0, 0, t1, 0, t2, so dividers sit only between tracks.
        if (audioTracks.size() > 1) {
            String audio = getString(ResourceIds2.audio);
            items.add(audio);
            for (int i=0;i<audioTracks.size(); i++) {
                AudioTrackModel t = audioTracks.get(i);
                items.add(t);
                if (i < audioTracks.size()-1) {
                    // an Integer entry is shown as a divider row
                    items.add(0);
                }
            }
        }

        List<SubtitleTrackModel> subtitles = SubStreamSelector.getSubtitleTracks();
        // If neither list has more than one entry, the list stays empty and only the title and
        // cancel button show.
        if (subtitles.size() > 1) {
            String audio = getString(ResourceIds2.subtitles);
            items.add(audio);
            for (int i=0;i<subtitles.size(); i++) {
                SubtitleTrackModel t = subtitles.get(i);
                items.add(t);
                if (i < subtitles.size() -1) {
                    items.add(0);
                }
            }
        }

        builder.setTitle(ResourceIds2.track_selection_title);
        builder.setNegativeButton(ResourceIds2.cancel, null);

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(LayoutIds.list_dialog, null);
        ListView listView = contentView.findViewById(ResourceIds.list);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The list's own divider is turned off because the Integer entries draw the separators.
        listView.setDividerHeight(0);
        trackAdapter = new TrackAdapter(getContext(), items);
        listView.setAdapter(trackAdapter);
        listView.setOnItemClickListener(this);

        builder.setView(contentView);

        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only track rows are enabled, so the type here is AUDIO_TRACK or SUBTITLES.
        TrackAdapter.ItemType type = TrackAdapter.ItemType.values()[trackAdapter.getItemViewType(position)];
        switch (type) {
            case AUDIO_TRACK:
                AudioTrackModel track = (AudioTrackModel) trackAdapter.getItem(position);
                // Selection is exclusive only within one kind: picking an audio track clears the
                // other audio rows but leaves the subtitle choice as it was, and
                // notifyDataSetChanged then redraws the radio buttons from these flags.
                track.setSelected(true);
                for (int i=0; i<trackAdapter.getCount(); i++) {
                    if (position != i && trackAdapter.getItemViewType(i) == TrackAdapter.ItemType.AUDIO_TRACK.ordinal()) {
                        AudioTrackModel otherTrack = (AudioTrackModel) trackAdapter.getItem(i);
                        otherTrack.setSelected(false);
                    }
                }
                trackAdapter.notifyDataSetChanged();
                SubStreamSelector.selectAudioTrack(track);
                break;
            case SUBTITLES:
                SubtitleTrackModel subtitle = (SubtitleTrackModel) trackAdapter.getItem(position);
                subtitle.setSelected(true);
                for (int i=0; i<trackAdapter.getCount(); i++) {
                    if (position != i && trackAdapter.getItemViewType(i) == TrackAdapter.ItemType.SUBTITLES.ordinal()) {
                        SubtitleTrackModel otherSubtitle = (SubtitleTrackModel) trackAdapter.getItem(i);
                        otherSubtitle.setSelected(false);
                    }
                }
                trackAdapter.notifyDataSetChanged();
                SubStreamSelector.selectSubtitles(subtitle);
                break;
        }
        dismiss();
    }

}

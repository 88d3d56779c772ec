/*
 * Adds a closed-captions button to the shared media glue and lets it be shown or hidden at any
 * time. The wanted visibility is kept in a flag and applied to the secondary-actions row as soon
 * as leanback hands that row over in onCreateSecondaryActions. A click on the button adds the
 * caption dialog over the playback root through the fragment's parent manager, and every other
 * action goes to the base glue. The live flag picks the video type given to the base class.
 */
package co.cytero.tvapp.ui;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;

import co.cytero.tvapp.VideoMediaPlayerGlue;

/**
 * The TV player's controls: those of VideoMediaPlayerGlue (no seeking for live streams), plus a
 * closed-captions action, shown while the video has caption tracks, that opens the caption
 * choice (PlayerSettingsDialog).
 */
public class VideoPlayerGlue extends VideoMediaPlayerGlue<PlayerAdapter> {
    private final Fragment mFragment;
    private final PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;
    private ArrayObjectAdapter mSecondaryActionsAdapter;
    private boolean mClosedCaptionsVisible;

    public interface OnProgressChangedListener {
        void onProgressChanged(long currentPositionInMs);
    }

    public VideoPlayerGlue(Fragment fragment, PlayerAdapter playerAdapter, boolean isLive) {
        super(fragment.requireActivity(), isLive ? VideoType.LIVE_STREAM : VideoType.OTHER, playerAdapter);
        mFragment = fragment;
        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(fragment.requireContext());
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        // Wraps the caller's listener in the base glue's listener type and passes the position in
        // milliseconds through unchanged.
        setOnProgressChangedListener(new VideoMediaPlayerGlue.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(long millis) {
                listener.onProgressChanged(millis);
            }
        });
    }

    public void setClosedCaptionsVisibility(boolean visible) {
        mClosedCaptionsVisible = visible;
        // Before the row exists only the flag changes, and onCreateSecondaryActions applies it
        // later.
        if (mSecondaryActionsAdapter == null) return;
        // The index check keeps the button from being added twice or removed when it is absent;
        // for example, making it visible twice in a row adds it once.
        int index = mSecondaryActionsAdapter.indexOf(mClosedCaptioningAction);
        if (visible && index < 0) {
            mSecondaryActionsAdapter.add(mClosedCaptioningAction);
        } else if (!visible && index >= 0) {
            mSecondaryActionsAdapter.removeItems(index, 1);
        }
    }

    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter adapter) {
        // super runs first, so the base actions come before the captions button in the row.
        super.onCreateSecondaryActions(adapter);
        mSecondaryActionsAdapter = adapter;
        setClosedCaptionsVisibility(mClosedCaptionsVisible);
    }

    @Override
    public void onActionClicked(Action action) {
        if (action == mClosedCaptioningAction) {
            // The dialog goes into the playback root view of the parent fragment manager, so it
            // covers the controls, and the click is not passed on to super.
            GuidedStepSupportFragment.add(mFragment.getParentFragmentManager(), new PlayerSettingsDialog(), androidx.leanback.R.id.playback_fragment_root);
            return;
        }
        super.onActionClicked(action);
    }
}

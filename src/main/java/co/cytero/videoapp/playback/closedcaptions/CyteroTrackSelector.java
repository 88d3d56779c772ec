/*
 * Extends DefaultTrackSelector so that the choice of text track is handed to
 * ClosedCaptionsManager. Each constructor links the two objects both ways. Audio and video
 * selection stay with the base class, while selectSubtitle changes the preferred text language
 * that the manager reads from the parameters.
 */
package co.cytero.videoapp.playback.closedcaptions;

import android.util.Pair;

import co.cytero.videoapp.CyteroApplication;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;

public class CyteroTrackSelector extends DefaultTrackSelector {
    private ClosedCaptionsManager mClosedCaptionsManager;

    /**
     * setSelector calls the manager's init, which calls back into selectSubtitle and setParameters
     * during construction. The super call has already finished by then, so the base selector is
     * ready.
     */
    public CyteroTrackSelector(ClosedCaptionsManager closedCaptionsManager, AdaptiveTrackSelection.Factory trackSelectionFactory) {
        super(CyteroApplication.getInstance(), trackSelectionFactory);
        this.mClosedCaptionsManager = closedCaptionsManager;
        mClosedCaptionsManager.setSelector(this);
    }

    public CyteroTrackSelector(ClosedCaptionsManager closedCaptionsManager) {
        super(CyteroApplication.getInstance());
        this.mClosedCaptionsManager = closedCaptionsManager;
        mClosedCaptionsManager.setSelector(this);
    }

    /**
     * Exposes the base class's isSupported check so the manager can skip tracks the renderer
     * cannot play.
     */
    public boolean isFormatSupported(int formatSupport, boolean exceedRendererCapabilitiesIfNecessary) {
        return isSupported(formatSupport, exceedRendererCapabilitiesIfNecessary);
    }

    /**
     * The first text renderer for which the captions manager finds a track gets it.
     */
    @Override
    protected Pair<ExoTrackSelection.Definition, Integer> selectTextTrack(MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, Parameters params, String selectedAudioLanguage) {
        // The manager is called once for each text renderer in renderer order. Because it clears
        // the auto-selected id on each call, the id left at the end comes from the last renderer
        // it checked. Returning null selects no text track.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                FixedTrackSelection selection = mClosedCaptionsManager.getClosedCaptionsTrackBySettings(mappedTrackInfo.getTrackGroups(i), rendererFormatSupports[i], params);
                if (selection != null) {
                    // The Definition holds just the one fixed track, paired with the index of the
                    // renderer that will play it.
                    return Pair.create(new ExoTrackSelection.Definition(selection.getTrackGroup(), selection.getIndexInTrackGroup(0)), i);
                }
            }
        }
        return null;
    }

    public void selectSubtitle(String subtitleId) {
        // The value is set as the only preferred text language. init and changeCCSettings pass a
        // language code, or null to leave no preference, which turns captions off.
        setParameters(buildUponParameters().setPreferredTextLanguage(subtitleId));
    }
}

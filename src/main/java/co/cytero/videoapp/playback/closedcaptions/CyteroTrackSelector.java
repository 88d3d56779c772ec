package co.cytero.videoapp.playback.closedcaptions;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;

public class CyteroTrackSelector extends DefaultTrackSelector {
    private ClosedCaptionsManager mClosedCaptionsManager;

    public CyteroTrackSelector(ClosedCaptionsManager closedCaptionsManager, AdaptiveTrackSelection.Factory trackSelectionFactory) {
        super(trackSelectionFactory);
        // The field is set before registering because registration applies the saved subtitle at
        // once, and a later text selection reads this field.
        this.mClosedCaptionsManager = closedCaptionsManager;
        mClosedCaptionsManager.setSelector(this);
    }

    public CyteroTrackSelector(ClosedCaptionsManager closedCaptionsManager) {
        this.mClosedCaptionsManager = closedCaptionsManager;
        mClosedCaptionsManager.setSelector(this);
    }

    public boolean isFormatSupported(int formatSupport, boolean exceedRendererCapabilitiesIfNecessary) {
        return isSupported(formatSupport, exceedRendererCapabilitiesIfNecessary);
    }

    @Override
    protected TrackSelection selectTextTrack(TrackGroupArray textTrackGroups, int[][] textTrackFormatSupport, Parameters params) {
        return mClosedCaptionsManager.getClosedCaptionsTrackBySettings(textTrackGroups, textTrackFormatSupport, params);
    }

    public void selectSubtitle(String subtitleId) {
        // The value becomes the preferred text language. Null clears it, which turns subtitles
        // off.
        setParameters(buildUponParameters().setPreferredTextLanguage(subtitleId));
    }
}

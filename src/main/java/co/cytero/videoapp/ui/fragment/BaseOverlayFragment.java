/*
 * Base for overlay screens hosted in an activity: it tells the host when the device orientation
 * falls outside the set the subclass supports. The check runs on onStart and on every
 * configuration change, using the subclass's bit mask. The host must implement OverlayCallbacks
 * and decides what to do. BaseDialogFragment repeats the same orientation logic and uses this
 * interface.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.util.LogTags;

public abstract class BaseOverlayFragment extends BaseFragment {

    protected OverlayCallbacks mOverlayCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host activity does not implement OverlayCallbacks.
        mOverlayCallbacks = (OverlayCallbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOverlayCallbacks = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        DPLog.checkpoint(LogTags.LIFECYCLE);
        closeIfUnavailableOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DPLog.checkpoint(LogTags.LIFECYCLE);
        closeIfUnavailableOrientation(newConfig.orientation);
    }

    private void closeIfUnavailableOrientation(int orientation) {
        if (!isOrientationAvailable(orientation)) {
            DPLog.wt(LogTags.LIFECYCLE, "Orientation [%d] is not available for fragment [%s]", orientation, DPLog.asString(this));
            // Null before onActivityCreated and after onDetach; in those cases the mismatch is
            // only logged.
            if (mOverlayCallbacks != null) {
                mOverlayCallbacks.onIncompatibleOverlayOrientation();
            }
        } else {
            DPLog.dt(LogTags.LIFECYCLE, "Orientation [%d] is available for fragment [%s]", orientation, DPLog.asString(this));
        }
    }

    protected boolean isOrientationAvailable(int currentOrientation) {
        int availableOrientations = getAvailableOrientations();
        // Any shared bit passes, so a mask of 0 rejects every orientation.
        return (currentOrientation & availableOrientations) != 0;
    }

    protected abstract int getAvailableOrientations();

    /**
     * Single-method host contract, shared with BaseDialogFragment.
     */
    public interface OverlayCallbacks {
        void onIncompatibleOverlayOrientation();
    }
}

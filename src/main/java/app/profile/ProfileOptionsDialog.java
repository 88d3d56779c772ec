/*
 * Shows a dialog of option rows, each opening PinDialogFragment with a number that identifies the
 * option. Row visibility follows session flags: channel sorting controls two rows and the RADIO
 * feature controls five. On a configuration change the dialog dismisses itself and is shown again
 * so its layout is rebuilt.
 */
package app.profile;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;

import app.binding.DetailsBinding;

import app.content.Feature;

import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import app.state.SessionState;

import tv.perception.android.App;

/**
 * Dialog fragment showing profile option shortcuts.
 */
public class ProfileOptionsDialog extends ScrollShadowFragment implements View.OnClickListener {
    /**
     * Fragment tag used by show to find an instance that is already added.
     */
    private static final String TAG = "j";

    public static void show(FragmentManager fm) {
        // Does nothing when there is no manager or its state is already saved.
        if (fm != null && !fm.isStateSaved()) {
            ProfileOptionsDialog fragment = (ProfileOptionsDialog) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = newInstance();
                fragment.setRetainInstance(false);
            }

            // Flushing pending transactions keeps quick repeated calls from adding a second copy.
            fm.executePendingTransactions();
            if (!fragment.isAdded()) {
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
    }

    private static ProfileOptionsDialog newInstance() {
        return new ProfileOptionsDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreen(getString(ResourceIds2.SCREEN_PROFILE_OPTIONS));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createBuilder();
        builder.setTitle(ResourceIds2.PROFILE_OPTIONS_TITLE);
        builder.setPositiveButton(ResourceIds2.CLOSE, null);

        DetailsBinding rootBinding = DetailsBinding.inflate(getLayoutInflater());
        LinearLayout rootView = rootBinding.getRootView();
        // The ninth and fourth rows appear only when channel sorting is enabled.
        rootBinding.ninthValue.setVisibility(SessionState.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);
        rootBinding.fourthValue.setVisibility(SessionState.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);

        // Runs after the channel sorting check, so without RADIO the fourth row is hidden even
        // when sorting is enabled.
        if (!SessionState.hasFeature(Feature.RADIO)) {
            rootBinding.fifthValue.setVisibility(View.GONE);
            rootBinding.fourthValue.setVisibility(View.GONE);
            rootBinding.secondValue.setVisibility(View.GONE);
            rootBinding.thirdValue.setVisibility(View.GONE);
            rootBinding.firstValue.setVisibility(View.GONE);
        }

        // Each row registered here goes to onClick, which maps its id to an option number.
        rootBinding.ninthValue.setOnClickListener(this);
        rootBinding.seventhValue.setOnClickListener(this);
        rootBinding.eighthValue.setOnClickListener(this);
        rootBinding.sixthValue.setOnClickListener(this);
        rootBinding.fourthValue.setOnClickListener(this);
        rootBinding.secondValue.setOnClickListener(this);
        rootBinding.thirdValue.setOnClickListener(this);
        rootBinding.firstValue.setOnClickListener(this);
        bindScrollView(rootView);
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // Ids map to codes 1 to 4 and 11 to 14; an id with no match does nothing.
        if (view.getId() == ResourceIds.OPTION_1) {
            PinDialogFragment.show(getChildFragmentManager(), 1);
        } else if (view.getId() == ResourceIds.OPTION_2) {
            PinDialogFragment.show(getChildFragmentManager(), 2);
        } else if (view.getId() == ResourceIds.OPTION_3) {
            PinDialogFragment.show(getChildFragmentManager(), 3);
        } else if (view.getId() == ResourceIds.OPTION_4) {
            PinDialogFragment.show(getChildFragmentManager(), 4);
        } else if (view.getId() == ResourceIds.OPTION_11) {
            PinDialogFragment.show(getChildFragmentManager(), 11);
        } else if (view.getId() == ResourceIds.OPTION_12) {
            PinDialogFragment.show(getChildFragmentManager(), 12);
        } else if (view.getId() == ResourceIds.OPTION_13) {
            PinDialogFragment.show(getChildFragmentManager(), 13);
        } else if (view.getId() == ResourceIds.OPTION_14) {
            PinDialogFragment.show(getChildFragmentManager(), 14);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Dismissing and showing again rebuilds the layout for the new configuration.
        dismiss();
        show(this.getParentFragmentManager());
    }
}

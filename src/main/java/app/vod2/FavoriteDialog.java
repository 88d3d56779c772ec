/*
 * Shows a dialog with favorite and watched checkboxes for one piece of content. show passes the
 * initial states as arguments and sets the target fragment, and onAttach takes that target as the
 * Listener. onCreateDialog then builds the view. In a logged-in session each checkbox change
 * refreshes both labels, sends one code to the Listener and closes the dialog. In a logged-out
 * session the checkboxes are hidden and no change listeners are attached.
 */
package app.vod2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.resources.StringIds;
import app.state.Session;
import app.util.DeviceUtil;

public class FavoriteDialog extends ScrollShadowFragment {

    private static final String TAG = RatingDialog.class.getSimpleName();
    private Listener listener;
    private CheckBox favoriteBox;
    private CheckBox watchedBox;

    /**
     * Reuses a fragment already registered under TAG, replacing its arguments and target. Pending
     * transactions run first so isAdded also covers an add that is still queued, which keeps the
     * same fragment from being added twice.
     */
    public static void show(FragmentManager fragmentManager, Fragment target, boolean isFavorite, boolean isSeen) {
        FavoriteDialog fragment = (FavoriteDialog) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new FavoriteDialog();
        }

        Bundle args = new Bundle();
        args.putBoolean("is_favorite", isFavorite);
        args.putBoolean("is_watched", isSeen);
        fragment.setArguments(args);
        fragment.setTargetFragment(target, 0);

        fragmentManager.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(fragment, TAG).commit();
        }
    }

    /**
     * These codes match the ones VodPresenter.updateState separates, where 1 or 2 toggles the
     * favorite flag of the content.
     */
    private void onFavoriteChanged(CompoundButton buttonView, boolean isChecked) {
        updateLabels(isChecked, watchedBox.isChecked());

        // Favorite codes are 1 when checked and 2 when cleared. The listener comes from onAttach.
        listener.onOptionSelected(isChecked ? 1 : 2);
        dismiss();
    }

    /**
     * VodPresenter.updateState treats 4 as watched and any other non-favorite code, such as 8, as
     * not watched.
     */
    private void onWatchedChanged(CompoundButton buttonView, boolean isChecked) {
        updateLabels(favoriteBox.isChecked(), isChecked);

        // Watched codes are 4 when checked and 8 when cleared.
        listener.onOptionSelected(isChecked ? 4 : 8);
        dismiss();
    }

    /**
     * Each label describes its box's current state, so both are refreshed on every change, using
     * the other box's current check state.
     */
    private void updateLabels(boolean isFavorite, boolean isSeen) {
        favoriteBox.setText(isFavorite ? StringIds.favoriteChecked : StringIds.favoriteUnchecked);
        watchedBox.setText(isSeen ? StringIds.watchedChecked : StringIds.watchedUnchecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // safety check
        if (getDialog() == null)
            return;

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Fixes the window width at 320 dp, converted to pixels for the device density.
        params.width = (int) DeviceUtil.dpToPx(requireContext(), 320.0F);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createBuilder();

        Bundle args = getArguments();
        // A missing key reads as false, so both boxes start unchecked without arguments.
        boolean isFavorite = args.getBoolean("is_favorite");
        boolean isSeen = args.getBoolean("is_watched");

        ViewGroup parent = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.favoriteDialog, null, false);
        favoriteBox = (CheckBox) parent.findViewById(ResourceIds.favoriteCheckBox);
        watchedBox = (CheckBox) parent.findViewById(ResourceIds.watchedCheckBox);
        // States are restored before any change listener is attached, so setting them here reports
        // no code and does not dismiss.
        favoriteBox.setChecked(isFavorite);
        watchedBox.setChecked(isSeen);

        updateLabels(favoriteBox.isChecked(), watchedBox.isChecked());

        // check if need to listen for changes or if just a simple panel from non-logged in user
        if (Session.isLoggedIn()) {
            favoriteBox.setOnCheckedChangeListener(this::onFavoriteChanged);
            watchedBox.setOnCheckedChangeListener(this::onWatchedChanged);
        } else {
            favoriteBox.setVisibility(View.GONE);
            watchedBox.setVisibility(View.GONE);
        }

        builder.setView(parent);
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        // The listener is read at attach time, so show must set the target fragment before
        // committing the add.
        super.onAttach(context);
        // The object from getTargetFragment() must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) getTargetFragment();
    }

    public interface Listener {
        void onOptionSelected(int type);
    }
}

/*
 * Shows one of two confirmation dialogs, chosen by its arguments. When a search term is present,
 * it asks to delete that term and, on confirm, passes the term and its position to the listener.
 * Otherwise it asks to clear all history. Clearing all starts a server-side clear on a background
 * thread when a session is logged in, empties the local database, and then notifies the listener.
 */
package app.recentsearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;
import app.ids.ResourceIds2;
import app.state.Session;

import tv.perception.android.net.ApiClient;

/**
 * Dialog used to delete or clear recent searches.
 *
 * @see Dialog
 */
public class RecentSearchesDialog extends ScrollShadowFragment {

    public interface RecentSearchesListener {
        void onSearchesCleared();
        void onSearchTermSelected(String term, int position);
    }

    public static void show(FragmentManager fm, Fragment targetFragment) {
        // Reusing the fragment found under the tag keeps repeated calls from stacking a second
        // dialog.
        Fragment info = (RecentSearchesDialog) fm.findFragmentByTag("RecentSearchesDialog");
        if (info == null) info = new RecentSearchesDialog();
        // Flushing pending transactions first makes isAdded reflect an add that was committed but
        // has not run yet, so a quick double call does not add the same fragment twice.
        fm.executePendingTransactions();
        if (!info.isAdded()) {
            info.setTargetFragment(targetFragment, 0);
            fm.beginTransaction().add(info, "RecentSearchesDialog").commit();
        }
    }

    private RecentSearchesListener getListener() {
        // The host activity takes priority over the parent fragment. If neither implements the
        // interface, button clicks trigger no callback.
        if (getActivity() instanceof RecentSearchesListener) {
            return (RecentSearchesListener) getActivity();
        } else if (getParentFragment() instanceof RecentSearchesListener) {
            return (RecentSearchesListener) getParentFragment();
        }
        return null;
    }

    private void onSearchTermClicked(String term, int position, DialogInterface dialog, int id) {
        if (getListener() != null) getListener().onSearchTermSelected(term, position);
    }

    private void onClearAllConfirmed(DialogInterface dialog, int id) {
        // The server call runs on a plain thread with no result handling, so the local clear and
        // the listener callback do not wait for it.
        if (Session.isLoggedIn()) {
            // delete all recent searches on the server as well
            new Thread(ApiClient::clearRecentSearches).start();
        }

        // try-with-resources closes the helper once clearing finishes.
        try (RecentSearchDatabase db = new RecentSearchDatabase(requireActivity())) {
            db.clearAll();
        }
        if (getListener() != null) getListener().onSearchesCleared();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createBuilder();

        // either an item was selected or clear all.
        if (getArguments() != null && getArguments().getSerializable("recent_search_term_tag") != null) {
            // The term is read as a string once the serializable check confirms the key holds a
            // value. The position defaults to 0 when it is absent.
            final String term = getArguments().getString("recent_search_term_tag");
            builder.setTitle(term);
            final int position = getArguments().getInt("recent_search_position_tag");
            builder.setMessage(getString(ResourceIds2.DELETE_TERM_MESSAGE));
            // Confirming only notifies the listener; this dialog does not touch the database when
            // deleting a single term.
            builder.setPositiveButton(ResourceIds2.DELETE_BUTTON, (dialog, id) -> onSearchTermClicked(term, position, dialog, id));
            builder.setNegativeButton(ResourceIds2.CANCEL_BUTTON, null);
        } else {
            builder.setTitle(ResourceIds2.CLEAR_HISTORY_TITLE);
            builder.setMessage(ResourceIds2.CLEAR_HISTORY_MESSAGE);
            builder.setPositiveButton(ResourceIds2.CLEAR_BUTTON, (dialog, id) -> onClearAllConfirmed(dialog, id));
            builder.setNegativeButton(ResourceIds2.CANCEL_BUTTON, null);
        }
        return builder.create();
    }
}

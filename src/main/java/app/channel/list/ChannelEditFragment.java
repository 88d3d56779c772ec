/*
 * Holds one editing session over the channel list loaded in onCreate: the order lives in the
 * adapter's list, and the selection, lock and skip marks are sets of channel ids. Menu actions
 * open ChannelActionDialog with this fragment as target, and the public methods apply moves, locks
 * and skips to the adapter. Each adapter change calls notifyDataSetChanged, whose observer
 * rebuilds the host toolbar so that Save follows hasPendingChanges. save snapshots the lists on
 * the main thread, sends them from a worker thread, and posts back to clear the pending flag.
 */
package app.channel.list;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.channels.ChannelActionDialog;
import app.content.ScreenType;
import app.ids.ResourceIds2;
import app.settings.ToolbarFragment;
import app.state.ChannelCache;
import app.state.TvChannelCache;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tv.perception.android.model.Channel;
import tv.perception.android.net.ApiClient;

/**
 * Edits the channel list of one screen type: order, locks and skips. A tap selects a row; the
 * menu moves, locks or skips the selected channels through ChannelActionDialog, and Save sends the
 * order, the locked and the skipped channels to the backend and reloads the app's channel list.
 */
public class ChannelEditFragment extends ToolbarFragment implements AdapterView.OnItemClickListener {
    /**
     * Menu item ids matched in handleMenuItem; any other id goes to the superclass.
     */
    private static final int MENU_MOVE = 1;
    private static final int MENU_LOCK = 2;
    private static final int MENU_SKIP = 3;
    private static final int MENU_SAVE = 4;

    /**
     * Stays TV when the arguments carry no screen type.
     */
    private ScreenType screenType = ScreenType.TV;
    private EditAdapter adapter;
    private FrameLayout root;
    /** Locking asks for the profile password until it has been given once on this screen. */
    private boolean passwordNeeded = true;

    public static ChannelEditFragment newInstance(ScreenType screenType) {
        ChannelEditFragment fragment = new ChannelEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("screen_type", screenType);
        fragment.setArguments(args);
        return fragment;
    }

    /** The channels in their edited order, with the selection and the lock and skip marks. */
    public static final class EditAdapter extends BaseAdapter {
        /**
         * The edited order; moves reorder this list in place.
         */
        private final List<Channel> channels;
        /**
         * Ids of the tapped rows; callers read the selection in list order through
         * getSelectedChannels, not in tap order.
         */
        private final Set<Integer> selected = new LinkedHashSet<>();
        private final Set<Integer> locked = new LinkedHashSet<>();
        private final Set<Integer> skipped = new LinkedHashSet<>();
        /**
         * changed drives the Save item and is cleared once a save succeeds; edits only grows, so
         * save can tell whether anything changed while its requests ran.
         */
        private boolean changed;
        private int edits;

        /**
         * The lock and skip sets start from each channel's own flags, so channels that are not
         * touched keep their state when saved.
         */
        EditAdapter(List<Channel> channels) {
            this.channels = channels;
            for (Channel channel : channels) {
                if (channel.isLocked()) {
                    locked.add(channel.getId());
                }
                if (channel.isSkipped()) {
                    skipped.add(channel.getId());
                }
            }
        }

        /** Moves the selected channels, in list order, to a 1-based position; 0 is the top. */
        public void moveSelectedTo(int position) {
            // Example: five channels A to E, with B and D selected, moved to position 1. B and D
            // are removed, leaving three, index is max(0, min(0, 3)) = 0, and the list becomes B D
            // A C E. Position 0 also clamps to the top, and a position past the end, such as 9,
            // clamps to index 3, the end.
            ArrayList<Channel> moving = getSelectedChannels();
            channels.removeAll(moving);
            int index = Math.max(0, Math.min(position - 1, channels.size()));
            channels.addAll(index, moving);
            selected.clear();
            markChanged();
        }

        public void setSelectedLocked(boolean lock) {
            // A copy is passed because applyLock takes an ArrayList and clears the selection after
            // it has marked every id.
            applyLock(new ArrayList<>(selected), lock, true);
        }

        public void setSelectedSkipped(boolean skip) {
            // Ids already marked or already clear stay as they are, so repeating an action leaves
            // the sets unchanged, though it still counts as an edit.
            for (Integer id : selected) {
                if (skip) {
                    skipped.add(id);
                } else {
                    skipped.remove(id);
                }
            }
            selected.clear();
            markChanged();
        }

        /**
         * Used both for the selection and for ids handed in by showLockChannelsDialog; ids not in
         * the list stay in locked, but ids() never sends them.
         */
        public void applyLock(ArrayList<Integer> channelIds, boolean lock, boolean deselect) {
            for (Integer id : channelIds) {
                if (lock) {
                    locked.add(id);
                } else {
                    locked.remove(id);
                }
            }
            if (deselect) {
                selected.clear();
            }
            markChanged();
        }

        /**
         * Walks the channels rather than the selection set, so the result follows the current list
         * order.
         */
        ArrayList<Channel> getSelectedChannels() {
            ArrayList<Channel> list = new ArrayList<>();
            for (Channel channel : channels) {
                if (selected.contains(channel.getId())) {
                    list.add(channel);
                }
            }
            return list;
        }

        void toggle(int position) {
            // Set.remove returns false when the id was not selected, so one call either clears or
            // sets the mark. Selection alone calls notifyDataSetChanged but not markChanged, so it
            // never enables Save.
            int id = channels.get(position).getId();
            if (!selected.remove(id)) {
                selected.add(id);
            }
            notifyDataSetChanged();
        }

        private void markChanged() {
            changed = true;
            edits++;
            notifyDataSetChanged();
        }

        /**
         * A null set means all channels, so the result is the full order; otherwise only the
         * marked channels, in list order.
         */
        ArrayList<Integer> ids(Set<Integer> marked) {
            ArrayList<Integer> list = new ArrayList<>();
            for (Channel channel : channels) {
                if (marked == null || marked.contains(channel.getId())) {
                    list.add(channel.getId());
                }
            }
            return list;
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Channel getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return channels.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A view handed back by the list is reused; the activated layout shows the selection
            // through setActivated below.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
            Channel channel = channels.get(position);
            // Rows are numbered from 1, matching the positions moveSelectedTo takes; the first row
            // reads "1. " followed by the channel name.
            StringBuilder text = new StringBuilder().append(position + 1).append(". ").append(channel.getName());
            if (locked.contains(channel.getId())) {
                text.append(" · ").append(parent.getContext().getString(ResourceIds2.Lock));
            }
            if (skipped.contains(channel.getId())) {
                text.append(" · ").append(parent.getContext().getString(ResourceIds2.Skip));
            }
            row.setText(text);
            row.setActivated(selected.contains(channel.getId()));
            return row;
        }
    }

    public EditAdapter getAdapter() {
        return adapter;
    }

    public boolean hasPendingChanges() {
        // False before onCreate has built the adapter.
        return adapter != null && adapter.changed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable("screen_type") != null) {
            screenType = (ScreenType) getArguments().getSerializable("screen_type");
        }
        // Radio channels come from ChannelCache; every other screen type comes from
        // TvChannelCache.
        adapter = new EditAdapter(screenType == ScreenType.RADIO ? ChannelCache.getChannelClones() : TvChannelCache.getChannelsCopy());
        // Save is enabled once there are edits to send.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setMenuItemEnabled(hasPendingChanges());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(requireContext());
        // Shown over the settings list: it covers the rows; its own list takes the taps.
        root.setBackgroundColor(ViewUtils.resolveColor(android.R.attr.colorBackground, requireContext()));
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        waitForPreDraw(root);
        return root;
    }

    @Override
    protected View getContentView() {
        return root;
    }

    @Override
    public String getScreenTitle() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only toggles the row's selection; no edit is counted.
        adapter.toggle(position);
    }

    @Override
    public boolean hasMenuItems() {
        return true;
    }

    @Override
    public void configureMenu(Menu menu) {
        super.configureMenu(menu);
        menu.add(Menu.NONE, MENU_MOVE, Menu.NONE, ResourceIds2.MoveToTop);
        menu.add(Menu.NONE, MENU_LOCK, Menu.NONE, ResourceIds2.Lock);
        menu.add(Menu.NONE, MENU_SKIP, Menu.NONE, ResourceIds2.Skip);
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, ResourceIds2.save_changes_btn).setEnabled(hasPendingChanges());
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        // The selection is read when the item is tapped, so each dialog gets the channels selected
        // at that moment, in list order.
        ArrayList<Channel> selection = adapter.getSelectedChannels();
        // The move and skip dialogs name the channels in their titles.
        ArrayList<String> names = new ArrayList<>();
        for (Channel channel : selection) {
            names.add(channel.getNameMedium(true));
        }
        switch (item.getItemId()) {
            case MENU_MOVE:
                showChannelDialog(0, names);
                return true;
            case MENU_LOCK: {
                ArrayList<Integer> ids = new ArrayList<>();
                for (Channel channel : selection) {
                    ids.add(channel.getId());
                }
                // Lock uses dialog type 1 and passes ids rather than names, together with the
                // current password flag.
                ChannelActionDialog dialog = createDialog(1);
                dialog.getArguments().putSerializable("channelIds", ids);
                dialog.getArguments().putBoolean("passwordNeeded", passwordNeeded);
                dialog.show(getParentFragmentManager(), null);
                return true;
            }
            case MENU_SKIP:
                showChannelDialog(2, names);
                return true;
            case MENU_SAVE:
                save();
                return true;
            default:
                return super.handleMenuItem(item);
        }
    }

    /** Sends the order, the locked and the skipped channels, then reloads the list; the edits stay pending until it succeeds. */
    private void save() {
        // The three lists are read on the main thread before the worker starts, so later edits
        // stay out of this request; sent records the edit count these lists reflect.
        ArrayList<Integer> order = adapter.ids(null);
        ArrayList<Integer> lockedIds = adapter.ids(adapter.locked);
        ArrayList<Integer> skippedIds = adapter.ids(adapter.skipped);
        ScreenType type = screenType;
        int sent = adapter.edits;
        new Thread(() -> {
            // The && chain stops at the first call whose error type is non-zero; the calls after
            // it are not sent and the pending flag stays set. Example: if the order call fails,
            // locks and skips are not sent and Save stays enabled.
            boolean ok = ApiClient.setChannelsOrder(type, order).getErrorType() == 0
                    && ApiClient.setLockedChannels(type, lockedIds).getErrorType() == 0
                    && ApiClient.setSkippedChannels(type, skippedIds).getErrorType() == 0
                    // As a reset does, the app's channel list is fetched again, so its tabs show the saved order.
                    && ApiClient.getAllChannels(type, 0).getErrorType() == 0;
            if (ok) {
                // UI work is posted to the root's thread, and Save is disabled only if no edit
                // arrived after the snapshot. Example: sent is 3, the user locks another channel
                // meanwhile so edits becomes 4, and Save stays enabled for the new change.
                root.post(() -> {
                    if (adapter.edits == sent) {
                        setMenuItemEnabled(false);
                    }
                });
            }
        }).start();
    }

    private ChannelActionDialog createDialog(int type) {
        // Every dialog gets its mode, the screen type, and this fragment as target with request
        // code 0.
        ChannelActionDialog dialog = new ChannelActionDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("TvOrRadio", screenType);
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        return dialog;
    }

    /** Dialog types of ChannelActionDialog: 0 move, 2 skip, 3 position entry, for these channels. */
    public void showChannelDialog(int type, ArrayList channels) {
        ChannelActionDialog dialog = createDialog(type);
        dialog.getArguments().putSerializable("channels", channels);
        dialog.show(getParentFragmentManager(), null);
    }

    /** Locks or unlocks the channels, asking for the profile password first when it is still needed. */
    public void showLockChannelsDialog(ArrayList<Integer> channelIds, boolean lock, boolean askPassword) {
        // Without askPassword, or once the password is no longer needed, the lock is applied at
        // once and the selection cleared.
        if (askPassword && passwordNeeded) {
            ChannelActionDialog dialog = createDialog(5);
            dialog.getArguments().putSerializable("channelIds", channelIds);
            dialog.getArguments().putBoolean("lock", lock);
            dialog.getArguments().putBoolean("deselect", true);
            dialog.show(getParentFragmentManager(), null);
        } else {
            adapter.applyLock(channelIds, lock, true);
        }
    }

    /**
     * Asks whether to leave with unsaved changes. The dialog is shown in the manager this screen
     * lives in, so a settings list holding it gets the row position back; -1 or a standalone
     * screen closes the editor instead.
     */
    public void showAfterActionDialog(Fragment fragment, int position) {
        ChannelActionDialog dialog = createDialog(4);
        dialog.getArguments().putInt("afterAction", position);
        // getParentFragmentManager throws when the fragment is not added, so in that case the
        // dialog is not shown.
        FragmentManager manager = isAdded() ? getParentFragmentManager() : null;
        if (manager != null) {
            dialog.show(manager, null);
        }
    }

    public void setMenuItemEnabled(boolean enabled) {
        // Only false clears changed; true leaves it as it is, because the toolbar rebuild reads
        // hasPendingChanges rather than this argument.
        if (!enabled && adapter != null) {
            adapter.changed = false;
        }
        // The menu is the host's toolbar menu, rebuilt from configureMenu.
        if (getHostActivity() != null) {
            getHostActivity().refreshToolbar(true);
        }
    }

    public void setPasswordNeeded(boolean passwordNeeded) {
        this.passwordNeeded = passwordNeeded;
    }

    @Override
    public void onResult(int requestCode, Bundle data) {
    }
}

/*
 * Keeps the radio screen's place in the channel list and turns next, previous and list picks into
 * channel ids for RadioPlayer.selectChannel. Asking for a channel never moves channelIndex. Only
 * onChannelChanged moves it, when it reports the channel that was actually set, so stepping and
 * the dialog's checked row follow the confirmed channel.
 */
package channellist;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.state.ChannelCache;
import tv.perception.android.model.Channel;
import tv.perception.android.radio.RadioPlayer;

/**
 * Steps the radio screen through the channel list and shows the list to pick from.
 */
public class ChannelListHandler {
    private final RadioPlayer activity;
    private int channelIndex;
    private AlertDialog listDialog;

    public ChannelListHandler(RadioPlayer activity, int channelIndex) {
        this.activity = activity;
        this.channelIndex = channelIndex;
    }

    /**
     * An id the cache has no index for leaves the index where it was.
     */
    public void onChannelChanged(int channelId) {
        Integer index = ChannelCache.getChannelIndex(channelId);
        if (index != null) {
            channelIndex = index;
        }
    }

    public void nextChannel() {
        activity.selectChannel(ChannelCache.getNextChannelId(ChannelCache.getChannelIdAt(channelIndex)));
    }

    public void previousChannel() {
        activity.selectChannel(ChannelCache.getPreviousChannelId(ChannelCache.getChannelIdAt(channelIndex)));
    }

    public void showChannelList() {
        int count = ChannelCache.getChannelCount();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Channel channel = ChannelCache.getChannelAt(i);
            names.add(channel.getNumber() + " " + channel.getName());
        }
        // Rows are built in cache order, so a tapped position maps straight back through
        // getChannelIdAt, and channelIndex marks the current row.
        listDialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names.toArray(new String[0]), channelIndex, (dialog, which) -> {
                    dialog.dismiss();
                    activity.selectChannel(ChannelCache.getChannelIdAt(which));
                })
                .show();
    }

    public void toggleChannelList() {
        // The dialog is kept so that a second toggle closes the open list instead of opening
        // another.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        } else {
            showChannelList();
        }
    }
}

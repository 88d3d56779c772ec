/*
 * Puts a programme's title in its text view, found once at construction. The title is coloured by
 * asking the subclass for a colour, given whether its channel is selected.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;

/**
 * A programme of a channel's guide row: its title, coloured by whether the channel is selected.
 */
public abstract class ProgramVH extends RecyclerView.ViewHolder implements IBinder {

    private final TextView title;

    public ProgramVH(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
    }

    protected abstract boolean isSelectedChannel();

    public abstract int getTextColor(boolean isSelectedChannel);

    @Override
    public void bind(LiveChannel.IntervalEntry entry, int position) {
        // Assumes the entry is a LiveChannel.Entry; any other kind of interval entry throws
        // ClassCastException here.
        title.setText(((LiveChannel.Entry) entry).title);
        title.setTextColor(getTextColor(isSelectedChannel()));
    }
}

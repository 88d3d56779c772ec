/*
 * Shows one EPG channel's row as a horizontal list of programme and gap cells, each sized by the
 * subclass. setData supplies the channel and its entries. getItemViewType picks a program or space
 * cell from the entry's class, and onCreateViewHolder inflates the matching layout. The subclass
 * answers the abstract hooks: whether this row is the selected one, which text colour to use, how
 * wide each entry is, and what to do when a cell is clicked.
 */
package co.cytero.videoapp.ui.adapter.epg.programs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;

import java.util.ArrayList;

public abstract class ProgramsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_PROGRAM = 1;
    private static final int VIEW_TYPE_SPACE = 2;

    private final LayoutInflater inflater;

    /**
     * Channel that onChannelClicked receives from every cell of the row; it is null until setData
     * is called.
     */
    private LiveChannel mLiveChannel;
    /**
     * Starts empty, so getItemCount returns 0 before setData. setData then replaces this reference
     * with the caller's list instance.
     */
    private ArrayList<LiveChannel.IntervalEntry> programs = new ArrayList<>();

    public ProgramsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_PROGRAM:
                // The anonymous ProgramVH forwards both hooks to the adapter's abstract methods,
                // so the subclass's current answer is used whenever the holder queries them.
                return new ProgramVH(inflater.inflate(R.layout.item_epg_program, parent, false)) {
                    @Override
                    protected boolean isSelectedChannel() {
                        return ProgramsAdapter.this.isSamePositionSelected();
                    }

                    @Override
                    public int getTextColor(boolean isSelectedChannel) {
                        return ProgramsAdapter.this.getTextColor(isSelectedChannel);
                    }
                };
            case VIEW_TYPE_SPACE:
                return new SpaceVH(inflater.inflate(R.layout.item_epg_space, parent, false));
        }

        return null;
    }

    public abstract void onChannelClicked(LiveChannel channel);

    public abstract boolean isSamePositionSelected();

    public abstract int getTextColor(boolean isSelectedChannel);

    public abstract int getWidth(LiveChannel.IntervalEntry entry);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders implementing IBinder receive the entry and position. The width and click
        // listener below are applied to every holder, spaces included.
        if (holder instanceof IBinder) {
            ((IBinder) holder).bind(programs.get(position), position);
        }
        // Programmes and gaps are as wide as they last on the time header's scale.
        holder.itemView.getLayoutParams().width = getWidth(programs.get(position));
        // Reports the whole channel rather than the tapped entry, so a programme and a gap in the
        // same row give the same callback.
        holder.itemView.setOnClickListener(view -> onChannelClicked(mLiveChannel));
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public void setData(LiveChannel liveChannel, ArrayList<LiveChannel.IntervalEntry> data) {
        mLiveChannel = liveChannel;
        programs = data;

        // Full refresh, because the new list may differ in length and in entry type at any
        // position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        LiveChannel.IntervalEntry entry = programs.get(position);
        if (entry instanceof LiveChannel.Entry) {
            return VIEW_TYPE_PROGRAM;
        } else if (entry instanceof LiveChannel.Space) {
            return VIEW_TYPE_SPACE;
        }
        return super.getItemViewType(position);
    }
}

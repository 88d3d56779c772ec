/*
 * Shows one EPG row: the channel icon, a zero-padded channel number and a horizontal list of
 * programmes. The programmes adapter hands selection checks, clicks and widths to the
 * ChannelCallback supplied by the owner. bind fills the row and its selected look. bindPayloads
 * redoes only the selected look when "SELECTION_UPDATED" is present and passes that payload to
 * every programme item. Attaching registers the programme list for auto-scroll through the
 * callback, and detaching removes the listener that attach returned.
 */
package co.cytero.videoapp.ui.adapter.epg.channels;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannel;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.adapter.epg.programs.ProgramsAdapter;
import co.cytero.videoapp.ui.fragment.epg.EpgRefresher;
import co.cytero.videoapp.util.ImageUtil;

import java.util.List;
import java.util.Locale;

public class EpgChannelViewHolder extends EpgRowViewHolder<LiveChannel> {

    private AppCompatImageView channelIcon;
    private TextView channelNumber;
    private RecyclerView programs;
    private LinearLayoutManager layoutManager;
    private ProgramsAdapter programsAdapter;
    private View leftPanel;
    private View selectionMark;
    private int textSelectedColor;
    private int textUnselectedColor;
    /**
     * The owner's callback answers selection and width questions and receives clicks from both the
     * row and its programme items.
     */
    private ChannelCallback channelCallback;
    /**
     * Holds the listener returned on attach so that detach removes that same one; it stays null
     * until the first attach.
     */
    private EpgRefresher.AutoScrollListener autoScrollListener = null;

    public interface ChannelCallback {
        void onChannelClicked(LiveChannel channel, int position);
        boolean isSamePositionSelected(int position);
        EpgRefresher.AutoScrollListener addScrollListener(RecyclerView recyclerView);
        int getWidth(LiveChannel.IntervalEntry entry);
        void removeScrollListener(EpgRefresher.AutoScrollListener autoScrollListener);
    }

    public EpgChannelViewHolder(View itemView, final ChannelCallback channelCallback) {
        super(itemView);
        channelIcon = itemView.findViewById(R.id.channel_icon);
        channelNumber = itemView.findViewById(R.id.channel_number);
        programs = itemView.findViewById(R.id.programs);
        leftPanel = itemView.findViewById(R.id.left_panel);
        selectionMark = itemView.findViewById(R.id.selection_mark);
        // Colours are read once here and shared by the channel number and the programme items.
        textSelectedColor = ContextCompat.getColor(itemView.getContext(), R.color.epg_text_color);
        textUnselectedColor = ContextCompat.getColor(itemView.getContext(), R.color.epg_text_name_unselected);
        this.channelCallback = channelCallback;
        this.layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        programs.setLayoutManager(layoutManager);
        // The adapter's overrides call getAdapterPosition when they run rather than using a stored
        // position, so they follow the row's current place in the list.
        this.programsAdapter = new ProgramsAdapter(itemView.getContext()) {
            @Override
            public boolean isSamePositionSelected() {
                return channelCallback.isSamePositionSelected(getAdapterPosition());
            }

            @Override
            public void onChannelClicked(LiveChannel channel) {
                channelCallback.onChannelClicked(channel, getAdapterPosition());
            }

            @Override
            public int getTextColor(boolean isSelectedChannel) {
                // The selected channel's items use the selected text colour and all other items
                // the unselected one.
                return isSelectedChannel ? textSelectedColor : textUnselectedColor;
            }

            @Override
            public int getWidth(LiveChannel.IntervalEntry entry) {
                return channelCallback.getWidth(entry);
            }
        };
        programs.setAdapter(programsAdapter);
    }

    @Override
    public void bind(LiveChannel channel, int position) {
        ImageUtil.builder()
                .setView(channelIcon)
                .setRawUrl(channel.thumbnails.get())
                .setLogSubject(EpgChannelViewHolder.class.getSimpleName())
                .show();
        // Always three digits with leading zeros, so 7 shows as "007"; Locale.US keeps the digits
        // ASCII.
        channelNumber.setText(String.format(Locale.US, "%03d", channel.siteOptions.channelNumber));
        programsAdapter.setData(channel, channel.epg.modifiedEntries);
        // The row's click captures the position given to bind, while programme item clicks use the
        // position current at click time.
        itemView.setOnClickListener(view -> channelCallback.onChannelClicked(channel, position));
        refreshSelectedState(channel, position);
    }

    private void refreshSelectedState(LiveChannel channel, int position) {
        // The row counts as selected when the callback says this position is the selected one; the
        // panel, number colour and mark then all change together.
        boolean selected = channelCallback.isSamePositionSelected(position);
        leftPanel.setBackgroundResource(selected ? R.color.epg_item_selected : R.color.epg_item_not_selected);
        channelNumber.setTextColor(selected ? textSelectedColor : textUnselectedColor);
        // INVISIBLE keeps the mark's space, so the row layout does not shift when the selection
        // moves.
        selectionMark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindPayloads(LiveChannel item, int position, List<?> payloads) {
        // Other payloads change nothing here; on this one every programme item, from 0 to the item
        // count, is sent the same payload.
        if (payloads.contains("SELECTION_UPDATED")) {
            refreshSelectedState(item, position);
            programsAdapter.notifyItemRangeChanged(0, programsAdapter.getItemCount(), "SELECTION_UPDATED");
        }
    }

    @Override
    public void onViewAttached() {
        // The callback decides what auto-scroll listener to attach to the programme list and
        // returns it for later removal.
        autoScrollListener = channelCallback.addScrollListener(programs);
    }

    @Override
    public void onViewDetached() {
        // If detach comes before any attach, the callback receives null.
        channelCallback.removeScrollListener(autoScrollListener);
    }
}

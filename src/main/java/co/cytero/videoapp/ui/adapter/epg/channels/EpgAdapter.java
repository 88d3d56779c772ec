/*
 * Builds the rows from an EpgModel. Each position's view type is the ItemType ordinal the model
 * reports for it, and a channel row or a category header is inflated to match. Binding, payload
 * rebinds and attach and detach events are all forwarded to the row holder, which receives the
 * model item untyped. The adapter passes itself to every channel row as its callback, so the
 * concrete subclass supplies those reactions.
 */
package co.cytero.videoapp.ui.adapter.epg.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.LiveChannelCategory;
import co.cytero.videoapp.R;

import java.util.List;

/**
 * The guide's channel list: section headers and channel rows in the order of the EpgModel. What a
 * row does on taps and scrolls is left to the screen, through ChannelCallback.
 */
public abstract class EpgAdapter extends RecyclerView.Adapter<EpgRowViewHolder> implements EpgChannelViewHolder.ChannelCallback {

    private final LayoutInflater inflater;
    private EpgModel model;

    public EpgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(EpgModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    /**
     * Reads straight from the model, so calling it before setData fails on the null model.
     */
    public Object getItem(int position) {
        return model.getItems().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return model.getItemType(position).ordinal();
    }

    @NonNull
    @Override
    public EpgRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than CHANNEL gets a header, so a new ItemType constant would render
        // as a header.
        if (viewType == ItemType.CHANNEL.ordinal()) {
            return new EpgChannelViewHolder(inflater.inflate(R.layout.item_epg_channel, parent, false), this);
        }
        // The header layout's root must be a TextView and the item at that position a
        // LiveChannelCategory, or the casts in bind fail.
        return new EpgRowViewHolder<LiveChannelCategory>(inflater.inflate(R.layout.item_epg_category, parent, false)) {
            @Override
            public void bind(LiveChannelCategory category, int position) {
                ((TextView) itemView).setText(category.getName());
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull EpgRowViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull EpgRowViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindPayloads(getItem(position), position, payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull EpgRowViewHolder holder) {
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull EpgRowViewHolder holder) {
        holder.onViewDetached();
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData, so RecyclerView never reaches getItem while the model is null.
        return model == null ? 0 : model.getItems().size();
    }
}

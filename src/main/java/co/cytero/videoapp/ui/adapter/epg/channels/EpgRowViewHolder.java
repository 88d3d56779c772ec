package co.cytero.videoapp.ui.adapter.epg.channels;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of the guide's channel list showing one item: a channel or a section header. Partial
 * rebinds and attach events do nothing unless the row needs them.
 */
public abstract class EpgRowViewHolder<T> extends RecyclerView.ViewHolder {

    public EpgRowViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position);

    public void bindPayloads(T item, int position, List<?> payloads) {
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }
}

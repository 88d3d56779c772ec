package co.cytero.videoapp.ui.adapter.listadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the holders of a channel's video tiles.
 */
public abstract class AbstractVideoViewHolder extends RecyclerView.ViewHolder {
    public AbstractVideoViewHolder(View itemView) {
        super(itemView);
    }
}

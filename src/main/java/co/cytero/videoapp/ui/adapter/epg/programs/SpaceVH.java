package co.cytero.videoapp.ui.adapter.epg.programs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An empty stretch of the guide between programs.
 */
public class SpaceVH extends RecyclerView.ViewHolder {
    public SpaceVH(View itemView) {
        super(itemView);
    }
}

/*
 * Shows one time-header slot: its formatted start time and, once that start has passed, a progress
 * line filled by how much of the slot has elapsed. bind sets both. bindPayloads refreshes only the
 * line when a time-changed payload arrives and leaves the label as it is.
 */
package co.cytero.videoapp.ui.adapter.epg.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.fragment.epg.TimesUtils;
import co.cytero.videoapp.ui.view.ProgressLine;

import java.util.List;

public class TimeViewHolder extends RecyclerView.ViewHolder {

    private TextView timeView;
    private ProgressLine progress;

    public TimeViewHolder(View view) {
        super (view);

        timeView = (TextView) view.findViewById(R.id.time);
        progress = (ProgressLine) view.findViewById(co.cytero.videoapp.R.id.progress);
        // The colour is set once when the holder is created, and it persists when the holder is
        // reused for other slots.
        progress.setColor(ContextCompat.getColor(view.getContext(), R.color.epg_selection_mark));
    }

    public void bind(Long timestamp) {
        timeView.setText(TimesUtils.formatEpgTime(timestamp));

        refreshProgress(timestamp);
    }

    public void bindPayloads(Long timestamp, List<Object> payloads) {
        // Any other payload does nothing here, so the text is never rebound on a partial update.
        if (payloads.contains("NOTIFY_ACTION_TIME_CHANGED")) {
            refreshProgress(timestamp);
        }
    }

    public void refreshProgress(Long timestamp) {
        // Slots that start in the future hide the line; a slot starting exactly now shows it at
        // zero.
        int visible = timestamp <= System.currentTimeMillis() ? View.VISIBLE : View.GONE;
        progress.setVisibility(visible);
        if (visible == View.VISIBLE) {
            // elapsed fraction of a 30-minute span
            progress.setProgress((System.currentTimeMillis() - timestamp) / 1.8E06F);
        }
    }
}

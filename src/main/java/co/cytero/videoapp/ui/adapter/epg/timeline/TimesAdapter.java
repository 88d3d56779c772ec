/*
 * Keeps its own copy of the slot start times, so later changes to the caller's list reach the
 * header only through another setData call. Each cell binds one time. Calls that carry payloads
 * hand them to the holder for a partial update instead of a full bind.
 */
package co.cytero.videoapp.ui.adapter.epg.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.cytero.videoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's timeline header: one cell per slot start time.
 */
public class TimesAdapter extends RecyclerView.Adapter<TimeViewHolder> {

    private final LayoutInflater inflater;
    private final List<Long> times = new ArrayList<>();

    public TimesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Long> times) {
        // Clearing first makes this a replacement of the whole list rather than an append.
        this.times.clear();
        this.times.addAll(times);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TimeViewHolder(inflater.inflate(R.layout.item_epg_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position) {
        holder.bind(times.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull TimeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which RecyclerView expects of this overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindPayloads(times.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return times.size();
    }
}

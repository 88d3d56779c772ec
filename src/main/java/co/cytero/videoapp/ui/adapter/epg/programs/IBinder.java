package co.cytero.videoapp.ui.adapter.epg.programs;

import co.cytero.core.api.model.LiveChannel;

/**
 * A guide row holder that shows one interval entry.
 */
public interface IBinder {
    void bind(LiveChannel.IntervalEntry entry, int position);
}

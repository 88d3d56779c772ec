package co.cytero.videoapp.ui.fragment.videos.adapter;

import co.cytero.core.api.model.VideoItem;

/**
 * Binds a video's details, once loaded, to the row that asked for them.
 */
public interface IBindVideoItemFunction {
    void bind(VideoItem video);
}

package co.cytero.videoapp.ui.fragment.videos.adapter;

import co.cytero.core.api.model.VideoItem;

/**
 * Binds loaded details to the holder of one queue position, if the holder still shows it.
 */
public abstract class BindVideoItemFunction implements IBindVideoItemFunction {
    private final int mIndex;
    private final VideoViewHolder mHolder;

    public BindVideoItemFunction(int index, VideoViewHolder holder) {
        mIndex = index;
        mHolder = holder;
    }

    protected abstract boolean isLandscape();

    @Override
    public void bind(VideoItem video) {
        if (mHolder.getAdapterPosition() == mIndex) {
            mHolder.bind(video, isLandscape());
        }
    }
}

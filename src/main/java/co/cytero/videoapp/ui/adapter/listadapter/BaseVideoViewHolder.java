/*
 * Base list cell for a video: it binds a thumbnail, a title and an optional lock icon, and loads
 * the preview image for an item in the channel given at construction. The constructor sends
 * thumbnail clicks to this holder's onClick. Depending on enableVideoInfo, it either routes title
 * clicks to onVideoInfoClick or strips the title's compound drawables. Subclasses provide
 * onVideoInfoClick and can record the row position through setIndex.
 */
package co.cytero.videoapp.ui.adapter.listadapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroImageView;

public abstract class BaseVideoViewHolder extends AbstractVideoViewHolder implements View.OnClickListener {
    @BindView(R.id.thumbnail)
    protected CyteroImageView mThumbView;
    @BindView(R.id.title)
    protected TextView mTitleView;
    /**
     * Optional: layouts without a lock icon leave this null, and updateLockIconVisibility allows
     * for that.
     */
    @Nullable
    @BindView(R.id.lockIcon)
    protected CyteroImageView mLockIcon;
    protected final Channel mChannel;
    protected int mIndex;

    public BaseVideoViewHolder(View itemView, Channel channel, boolean enableVideoInfo) {
        super(itemView);

        // Must run before the listener setup below, because it fills the view fields those lines
        // use.
        ButterKnife.bind(this, itemView);

        mChannel = channel;

        mThumbView.setOnClickListener(this);

        if (enableVideoInfo) {
            mTitleView.setOnClickListener(view -> onVideoInfoClick());
        } else {
            // With video info off, the title gets no click listener, and all four of its drawables
            // are cleared.
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    protected abstract void onVideoInfoClick();

    public void setTitleText(String title) {
        ViewUtil.showHtmlText(mTitleView, title);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void updateLockIconVisibility(VideoItem item) {
        if (mLockIcon != null) {
            mLockIcon.setVisibility(item.isLockIconVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public void loadPreview(VideoItem item, String s) {
        if (item == null) {
            return;
        }
        // Only the recentAll channel type uses the thumbnail first. Other types prefer the movie
        // poster and fall back to the thumbnail when the poster is null or empty.
        String imageUrl = "recentAll".equals(mChannel.type) ? item.getThumb() : item.getMoviePoster();
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = item.getThumb();
        }
        // s is passed to the image view as its log subject before the load starts.
        mThumbView.setLogSubject(s);
        mThumbView.showImage(imageUrl);
    }
}

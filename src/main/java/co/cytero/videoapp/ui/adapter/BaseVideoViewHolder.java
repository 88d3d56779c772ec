/*
 * Base RecyclerView holder for video rows: it binds the thumbnail and title views, sends thumbnail
 * taps to the holder's own onClick, and loads a preview image for a video. Title taps reach the
 * subclass's onVideoInfoClick only when video info is enabled. Subclasses must supply onClick and
 * onVideoInfoClick.
 */
package co.cytero.videoapp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroImageView;

public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.thumbnail)
    protected CyteroImageView mThumbView;
    @BindView(R.id.title)
    protected TextView mTitleView;

    protected final Channel mChannel;
    protected int mIndex;

    public BaseVideoViewHolder(View itemView, Channel channel, boolean showVideoInfo) {
        super(itemView);
        // Must come before the listener setup below, because it fills mThumbView and mTitleView;
        // without it both would still be null.
        ButterKnife.bind(this, itemView);
        mChannel = channel;
        mThumbView.setOnClickListener(this);
        if (showVideoInfo){
            mTitleView.setOnClickListener(view-> onVideoInfoClick());
        } else {
            // With info hidden, the title gets no click listener and its compound drawables are
            // cleared.
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setTitleText(String text) {
        ViewUtil.showHtmlText(mTitleView, text);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    protected abstract void onVideoInfoClick();

    public void loadPreview(VideoItem video, String logSubject) {
        // A null video leaves the thumbnail unchanged. Otherwise the first non-empty of poster,
        // movie poster and thumb is shown; if all are empty, the thumb value is still passed on.
        if (video != null) {
            String url = video.getPoster();
            if (TextUtils.isEmpty(url)) {
                url = video.getMoviePoster();
            }
            if (TextUtils.isEmpty(url)) {
                url = video.getThumb();
            }
            mThumbView.setLogSubject(logSubject);
            mThumbView.showImage(url);
        }
    }
}

package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageRequest;

/**
 * An image view that loads its picture through an ImageRequest of the set type and channel;
 * with the thumbnail enabled, the untransformed picture also goes into the thumbnail view.
 */
public class ImageViewLoader extends AppCompatImageView {
    private int channelId;
    private ImageRequest.ChannelImageType imageType;
    private boolean thumbnailEnabled;
    private ImageView thumbnailView;

    public ImageViewLoader(Context context) {
        super(context);
    }

    public ImageViewLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewLoader setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public ImageViewLoader setImageType(ImageRequest.ChannelImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public ImageViewLoader setThumbnailEnabled(boolean thumbnailEnabled) {
        this.thumbnailEnabled = thumbnailEnabled;
        return this;
    }

    public ImageViewLoader setThumbnailView(ImageView thumbnailView) {
        this.thumbnailView = thumbnailView;
        return this;
    }

    public com.bumptech.glide.request.target.Target load(String url) {
        return ImageRequest.forView(null, this)
                .setType(imageType)
                .setChannelId(channelId)
                .setTarget(thumbnailEnabled ? thumbnailView : null)
                .load(url);
    }

    /** Stops a running load and empties the view. */
    public void clear() {
        com.bumptech.glide.Glide.with(getContext().getApplicationContext()).clear(this);
        setImageDrawable(null);
    }

    /** Back to a view without type, channel or thumbnail. */
    public void reset() {
        channelId = 0;
        imageType = null;
        thumbnailEnabled = false;
        thumbnailView = null;
        clear();
    }
}

/*
 * Binds the share-moment fragment's text views, buttons, network image and preview container after
 * the base binding has bound its views. It also puts a debounced click listener on the share
 * button that calls shareMoment. unbind nulls these fields, removes that listener and then lets
 * the base binding clear its own fields. Calling unbind twice throws IllegalStateException.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ShareMomentFragment_ViewBinding extends BaseMomentFragment_ViewBinding {
  private ShareMomentFragment target;

  /**
   * Kept apart from the fragment's field because unbind nulls mShareMomentButton before it removes
   * the click listener.
   */
  private View shareMomentView;

  public ShareMomentFragment_ViewBinding(final ShareMomentFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mVideoTitleView = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'mVideoTitleView'", TextView.class);
    target.mTagText = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTagText'", TextView.class);
    target.mTimeMarkerView = Utils.findRequiredViewAsType(source, R.id.time_marker, "field 'mTimeMarkerView'", TextView.class);
    target.mGifButton = Utils.findRequiredViewAsType(source, R.id.create_gif, "field 'mGifButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.share_moment, "field 'mShareMomentButton' and method 'shareMoment'");
    target.mShareMomentButton = view;
    shareMomentView = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables itself, so one
    // burst of taps starts shareMoment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareMoment();
      }
    });
    target.mContinueButton = Utils.findRequiredViewAsType(source, R.id.continue_watching, "field 'mContinueButton'", Button.class);
    target.mNetworkImageView = Utils.findRequiredViewAsType(source, R.id.network_image, "field 'mNetworkImageView'", SimpleDraweeView.class);
    target.mPreviewContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'mPreviewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ShareMomentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoTitleView = null;
    target.mTagText = null;
    target.mTimeMarkerView = null;
    target.mGifButton = null;
    target.mShareMomentButton = null;
    target.mContinueButton = null;
    target.mNetworkImageView = null;
    target.mPreviewContainer = null;

    // Removing the listener means the view no longer holds a listener that refers to the fragment.
    shareMomentView.setOnClickListener(null);
    shareMomentView = null;

    super.unbind();
  }
}

/*
 * Holds a list item's thumbnail view and loads a video's preview image into it. The constructor
 * binds thumb. loadPreview sends the metadata's thumbnail URL through ImageUtil's builder with
 * center cropping, and setThumbVisibility toggles the view.
 */
package co.cytero.videoapp.ui.util;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.cytero.core.api.model.VideoMetadata;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.ImageUtil;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseThumbViewHolder {
  @BindView(R.id.thumbnail)
  protected SimpleDraweeView thumb;

  public final View itemView;

  public BaseThumbViewHolder(View itemView) {
    ButterKnife.bind(this, itemView);
    this.itemView = itemView;
    thumb = itemView.findViewById(R.id.thumbnail);
  }

  protected void loadPreview(VideoMetadata videoMetadata, int maxMemorySide, String logSubject){
    // With null metadata nothing is loaded, and the view keeps whatever it showed before.
    if (videoMetadata != null) {
      String thumbUrl = videoMetadata.getThumb();
      ImageUtil.builder()
              .setView(thumb)
              .setRawUrl(thumbUrl)
              .setLogSubject(logSubject)
              .setTransformationType(ImageUtil.Builder.TransformationType.CENTER_CROP)
              .show();
    }
  }

  public void setThumbVisibility(int visibility){
    if (thumb != null){
      thumb.setVisibility(visibility);
    }
  }
}

/*
 * Connects each of the 23 @BindView fields of EpgFragment to its view in an inflated hierarchy,
 * and later clears them. The constructor looks up every id in the source view and assigns it
 * straight to the fragment's field. Typed lookups also check the view's class. The description
 * string names the field in the error raised when a required view is missing or has the wrong
 * type. unbind nulls the same 23 fields so the fragment no longer holds the destroyed views.
 */
package co.cytero.videoapp.ui.fragment.epg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroPlayerView;

public class EpgFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private EpgFragment target;

  /**
   * The source must contain every listed id; a missing one fails the whole binding instead of
   * leaving a null field.
   */
  public EpgFragment_ViewBinding(EpgFragment target, View source) {
    this.target = target;

    target.videoSurfaceContainer = Utils.findRequiredView(source, R.id.surface_container, "field 'videoSurfaceContainer'");
    target.cyteroPlayerView = Utils.findRequiredViewAsType(source, R.id.cytero_player_view, "field 'cyteroPlayerView'", CyteroPlayerView.class);
    target.videoThumb = Utils.findRequiredViewAsType(source, R.id.video_thumb, "field 'videoThumb'", ImageView.class);
    target.horizontalInfoContainer = Utils.findRequiredView(source, R.id.horizontal_info_lt, "field 'horizontalInfoContainer'");
    target.horizontalInfoScrollView = Utils.findRequiredView(source, R.id.horizontal_info_scroll_lt, "field 'horizontalInfoScrollView'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvCategoryWithTime = Utils.findRequiredViewAsType(source, R.id.tv_category_with_time, "field 'tvCategoryWithTime'", TextView.class);
    target.infoBtn = Utils.findRequiredViewAsType(source, R.id.info_btn, "field 'infoBtn'", ImageView.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.currentTimePanel = Utils.findRequiredView(source, R.id.left_panel, "field 'currentTimePanel'");
    target.timelineContainer = Utils.findRequiredView(source, R.id.timeline_layout, "field 'timelineContainer'");
    target.timelineRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeline, "field 'timelineRecyclerView'", RecyclerView.class);
    target.arrowLt = Utils.findRequiredView(source, R.id.arrow_lt, "field 'arrowLt'");
    target.selectedChannelContainer = Utils.findRequiredView(source, R.id.selected_channel, "field 'selectedChannelContainer'");
    target.selectedChannelIcon = Utils.findRequiredViewAsType(source, R.id.selected_channel_icon, "field 'selectedChannelIcon'", AppCompatImageView.class);
    target.selectedChannelTitle = Utils.findRequiredViewAsType(source, R.id.selected_channel_title, "field 'selectedChannelTitle'", TextView.class);
    target.epgRecyclerView = Utils.findRequiredViewAsType(source, R.id.epg, "field 'epgRecyclerView'", RecyclerView.class);
    target.epgContainer = Utils.findRequiredView(source, R.id.epg_layout, "field 'epgContainer'");
    target.loadingProgressView = Utils.findRequiredView(source, co.cytero.videoapp.R.id.progress, "field 'loadingProgressView'");
    target.loadingVideoProgressView = Utils.findRequiredView(source, R.id.loading_video_progress, "field 'loadingVideoProgressView'");
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.landFakeActionBar = Utils.findRequiredView(source, R.id.fake_action_bar, "field 'landFakeActionBar'");
  }

  /**
   * Can run only once per binding: the target is cleared before the fields, so a repeat call
   * throws IllegalStateException instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    EpgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field so the fragment keeps no references to the views once they are
    // destroyed; any later use of these fields will throw NullPointerException.
    target.videoSurfaceContainer = null;
    target.cyteroPlayerView = null;
    target.videoThumb = null;
    target.horizontalInfoContainer = null;
    target.horizontalInfoScrollView = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvCategoryWithTime = null;
    target.infoBtn = null;
    target.currentTime = null;
    target.currentTimePanel = null;
    target.timelineContainer = null;
    target.timelineRecyclerView = null;
    target.arrowLt = null;
    target.selectedChannelContainer = null;
    target.selectedChannelIcon = null;
    target.selectedChannelTitle = null;
    target.epgRecyclerView = null;
    target.epgContainer = null;
    target.loadingProgressView = null;
    target.loadingVideoProgressView = null;
    target.tvError = null;
    target.landFakeActionBar = null;
  }
}

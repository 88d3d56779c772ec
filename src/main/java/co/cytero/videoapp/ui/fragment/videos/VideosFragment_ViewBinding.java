/*
 * Connects VideosFragment's fields and click handlers to the views under a given root, and
 * releases them later. The constructor looks up each required id and assigns it to a field. The
 * share button and add button get click listeners that call the fragment's methods, and unbind
 * undoes all of this once.
 */
package co.cytero.videoapp.ui.fragment.videos;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.WheelListView;

public class VideosFragment_ViewBinding implements Unbinder {
  private VideosFragment target;

  /**
   * These fields keep the two clicked views so unbind can remove their listeners.
   */
  private View view7f0a0300;

  private View view7f0a0190;

  public VideosFragment_ViewBinding(final VideosFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, naming the field from
    // this text, so each of these views must exist in the layout.
    target.mMomentsEmptyView = Utils.findRequiredView(source, R.id.no_moments, "field 'mMomentsEmptyView'");
    target.mEmptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.share_moment, "field 'mShareMomentButton' and method 'showShareMoment'");
    target.mShareMomentButton = view;
    view7f0a0300 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread post, so a fast double tap calls showShareMoment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShareMoment();
      }
    });
    target.mMomentsWheel = Utils.findRequiredViewAsType(source, R.id.moments_wheel, "field 'mMomentsWheel'", WheelListView.class);
    target.mRightPane = Utils.findRequiredView(source, R.id.right_pane, "field 'mRightPane'");
    target.mLiveChatContainer = Utils.findRequiredViewAsType(source, R.id.live_chat_container, "field 'mLiveChatContainer'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredView(source, R.id.progress, "field 'mLoadingView'");
    // The add button is looked up only to attach its click listener; no fragment field holds it.
    view = Utils.findRequiredView(source, R.id.fab, "method 'showAddMoment'");
    view7f0a0190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddMoment();
      }
    });
  }

  @Override
  public void unbind() {
    VideosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, mRightPane is null, which is the state that LandscapeBehavior's null checks
    // handle.
    target.mMomentsEmptyView = null;
    target.mEmptyView = null;
    target.mShareMomentButton = null;
    target.mMomentsWheel = null;
    target.mRightPane = null;
    target.mLiveChatContainer = null;
    target.mRecyclerView = null;
    target.mLoadingView = null;

    // The two kept views lose their listeners, so they no longer reference the fragment.
    view7f0a0300.setOnClickListener(null);
    view7f0a0300 = null;
    view7f0a0190.setOnClickListener(null);
    view7f0a0190 = null;
  }
}

/*
 * Builds the RequestManager Glide hands out for each lifecycle. The flag set at construction
 * picks, for the life of this factory, which of the two GlideRequests classes is built.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import app.ids.GlideRequests;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Generated code, do not modify
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  private final boolean videoApp;

  GeneratedRequestManagerFactory(boolean videoApp) {
    this.videoApp = videoApp;
  }

  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    if (videoApp) {
      // The fully qualified name is needed because the plain name GlideRequests refers to the
      // imported app.ids class.
      return new co.cytero.videoapp.util.GlideRequests(glide, lifecycle, treeNode, context);
    }
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}

package app.ids;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * A subclass of {@link RequestManager} that creates {@link GlideRequest}s.
 */
public class GlideRequests extends RequestManager {

  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> GlideRequest as(Class<ResourceType> resourceClass) {
    // Every request built here is a GlideRequest. The casts in load, d and i rely on the
    // superclass building requests through as().
    return new GlideRequest(n, this, resourceClass, o);
  }

  @Override
  public GlideRequest load(String string) {
    return (GlideRequest) super.load(string);
  }

  @Override
  protected void y(RequestOptions toApply) {
    // Plain options are copied into a new GlideOptions, so super.y always receives a GlideOptions.
    if (toApply instanceof GlideOptions) {
      super.y(toApply);
    } else {
      super.y(new GlideOptions().apply(toApply));
    }
  }

  @Override
  public GlideRequest d() {
    return (GlideRequest) super.d();
  }

  @Override
  public GlideRequest i() {
    return (GlideRequest) super.i();
  }
}

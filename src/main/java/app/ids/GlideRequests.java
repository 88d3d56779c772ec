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
    // Every request built here is a GlideRequest. The casts in load, asBitmap and asDrawable rely on the
    // superclass building requests through as().
    return new GlideRequest(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequest load(String string) {
    return (GlideRequest) super.load(string);
  }

  @Override
  protected void setRequestOptions(RequestOptions toApply) {
    // Plain options are copied into a new GlideOptions, so super.setRequestOptions always receives a GlideOptions.
    if (toApply instanceof GlideOptions) {
      super.setRequestOptions(toApply);
    } else {
      super.setRequestOptions(new GlideOptions().apply(toApply));
    }
  }

  @Override
  public GlideRequest asBitmap() {
    return (GlideRequest) super.asBitmap();
  }

  @Override
  public GlideRequest asDrawable() {
    return (GlideRequest) super.asDrawable();
  }
}

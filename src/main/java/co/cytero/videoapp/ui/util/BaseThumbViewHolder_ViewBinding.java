/*
 * Looks up the thumbnail SimpleDraweeView for BaseThumbViewHolder and clears it on unbind, which
 * leaves thumb null; setThumbVisibility checks for that null. Unlike the fragment bindings, this
 * class is not final.
 */
package co.cytero.videoapp.ui.util;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseThumbViewHolder_ViewBinding implements Unbinder {
  private BaseThumbViewHolder target;

  public BaseThumbViewHolder_ViewBinding(BaseThumbViewHolder target, View source) {
    this.target = target;

    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumb'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    BaseThumbViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumb = null;
  }
}

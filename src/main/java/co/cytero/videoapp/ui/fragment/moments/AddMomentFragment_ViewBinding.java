/*
 * Binds the add-moment fragment's hashtag container, tag input and save button from the inflated
 * layout, after the base binding has bound the preview and progress views. unbind clears these
 * fields first and then the base fields, and throws IllegalStateException if it is called a second
 * time.
 */
package co.cytero.videoapp.ui.fragment.moments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public final class AddMomentFragment_ViewBinding extends BaseMomentFragment_ViewBinding {
  private AddMomentFragment target;

  public AddMomentFragment_ViewBinding(AddMomentFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.hashTagsLayout = Utils.findRequiredViewAsType(source, R.id.hashtags, "field 'hashTagsLayout'", ViewGroup.class);
    target.tagText = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tagText'", EditText.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.btn_save_moment, "field 'saveButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AddMomentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hashTagsLayout = null;
    target.tagText = null;
    target.saveButton = null;

    super.unbind();
  }
}

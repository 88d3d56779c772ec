/*
 * Fills the holder's two view fields by looking up required views of the expected types inside the
 * source view, and sets them back to null on unbind.
 */
package co.cytero.videoapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroImageView;

public class BaseVideoViewHolder_ViewBinding implements Unbinder {
    private BaseVideoViewHolder target;

    public BaseVideoViewHolder_ViewBinding(BaseVideoViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the view is absent or has the
        // wrong type.
        target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbView'", CyteroImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseVideoViewHolder target = this.target;
        // Unbind works only once; target is cleared next, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mThumbView = null;
        target.mTitleView = null;
    }
}

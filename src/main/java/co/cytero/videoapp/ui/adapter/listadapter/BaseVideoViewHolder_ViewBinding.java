/*
 * Fills BaseVideoViewHolder's three view fields from its item view and clears them again on
 * unbind. The thumbnail and title must exist in the layout; the lock icon may be absent, in which
 * case it stays null. A binding can be unbound once, and a second call throws.
 */
package co.cytero.videoapp.ui.adapter.listadapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroImageView;

public class BaseVideoViewHolder_ViewBinding implements Unbinder {
    private BaseVideoViewHolder target;

    @UiThread
    public BaseVideoViewHolder_ViewBinding(BaseVideoViewHolder target, View source) {
        this.target = target;

        target.mThumbView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbView'", CyteroImageView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        // Optional lookup, so layouts without the lock icon bind without error.
        target.mLockIcon = Utils.findOptionalViewAsType(source, R.id.lockIcon, "field 'mLockIcon'", CyteroImageView.class);
    }

    @Override
    public void unbind() {
        BaseVideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call fail at the check above.
        this.target = null;

        target.mThumbView = null;
        target.mTitleView = null;
        target.mLockIcon = null;
    }
}

/*
 * Binds BaseActionBarFragment's player settings button from the fragment's view and releases it on
 * unbind. Unbinding twice throws IllegalStateException.
 */
package co.cytero.videoapp.ui.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;

public class BaseActionBarFragment_ViewBinding implements Unbinder {
    private BaseActionBarFragment target;

    @UiThread
    public BaseActionBarFragment_ViewBinding(BaseActionBarFragment target, View source) {
        this.target = target;

        // Fails if the layout has no btn_player_settings view or if that view is not an
        // ImageButton.
        target.mPlayerSettings = Utils.findRequiredViewAsType(source, R.id.btn_player_settings, "field 'mPlayerSettings'", ImageButton.class);
    }

    @Override
    public void unbind() {
        BaseActionBarFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayerSettings = null;
    }
}

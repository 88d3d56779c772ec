/*
 * A toolbar with no added behaviour over MaterialToolbar; its constructors only hand the context
 * and attributes up.
 */
package tv.perception.android.views.hierarchicaltoolbar;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.appbar.MaterialToolbar;

public class HierarchicalToolbar extends MaterialToolbar {
    public HierarchicalToolbar(Context context) {
        super(context);
    }

    public HierarchicalToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewEvent extends ScrollView {
    public ScrollViewEvent(Context context) {
        super(context);
    }

    public ScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

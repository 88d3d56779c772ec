package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of moments beside the video feed.
 */
public class WheelListView extends ListView {

    public WheelListView(Context context) {
        super(context);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

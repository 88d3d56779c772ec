/*
 * A rating bar with nothing added to AppCompatRatingBar; its constructors only pass the context
 * and attributes up.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatRatingBar;

public class DrawableRatingBar extends AppCompatRatingBar {
    public DrawableRatingBar(Context context) {
        super(context);
    }

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

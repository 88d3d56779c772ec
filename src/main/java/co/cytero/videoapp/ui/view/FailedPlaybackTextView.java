package co.cytero.videoapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tells over the player why a video can't be played; hidden while playback is fine.
 */
public class FailedPlaybackTextView extends AppCompatTextView {

    public FailedPlaybackTextView(Context context) {
        super(context);
    }

    public FailedPlaybackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(@StringRes int message) {
        setText(message);
        setVisibility(View.VISIBLE);
    }

    public void hideError() {
        setVisibility(View.GONE);
    }
}

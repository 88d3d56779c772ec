// Stand-in for androidx.media3.ui.SubtitleView (media3 is not served): holds an ExoPlayer 2 SubtitleView, which draws the cues.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.text.Cue;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each media3 cue into its ExoPlayer 2 cue and passes every styling call to a full-size
 * ExoPlayer 2 SubtitleView child.
 */
public final class SubtitleView extends FrameLayout {
    private final com.google.android.exoplayer2.ui.SubtitleView exo;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        exo = new com.google.android.exoplayer2.ui.SubtitleView(context);
        addView(exo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCues(List<Cue> cues) {
        List<com.google.android.exoplayer2.text.Cue> exoCues = null;
        if (cues != null) {
            exoCues = new ArrayList<>();
            for (Cue cue : cues) {
                exoCues.add(cue.exo);
            }
        }
        exo.setCues(exoCues);
    }

    public void setUserDefaultStyle() {
        exo.setUserDefaultStyle();
    }

    public void setUserDefaultTextSize() {
        exo.setUserDefaultTextSize();
    }

    public void setStyle(CaptionStyleCompat style) {
        exo.setStyle(style.exo);
    }

    public void setFractionalTextSize(float fractionOfHeight, boolean ignorePadding) {
        exo.setFractionalTextSize(fractionOfHeight, ignorePadding);
    }

    public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
        exo.setApplyEmbeddedStyles(applyEmbeddedStyles);
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        exo.setBottomPaddingFraction(bottomPaddingFraction);
    }
}

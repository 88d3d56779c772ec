package tv.perception.android.views.expandable;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text shown in a few lines until expanded; a tap on it toggles between the two.
 */
public class MoreTextView extends AppCompatTextView {

    /** Told of taps (with the state before the tap: 0 collapsed, 1 expanded) and of expand changes. */
    public interface MoreClickListener {
        void onMoreClicked(int state);

        void onExpandChange(boolean expand);
    }

    private CharSequence expandedText;
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean expanded;
    private boolean forceMoreButton;
    private MoreClickListener moreClickListener;

    public MoreTextView(Context context) {
        super(context);
        init();
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnClickListener(view -> {
            if (moreClickListener != null) {
                moreClickListener.onMoreClicked(expanded ? 1 : 0);
            }
            toggle();
        });
    }

    public void setTextWithLines(String text, int collapsedLines) {
        this.expandedText = text;
        this.collapsedLines = collapsedLines;
        setText(text);
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        setEllipsize(expanded ? null : android.text.TextUtils.TruncateAt.END);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows the whole text (animate is taken as a hint; the change is immediate). */
    public void expand(boolean animate) {
        setExpanded(true);
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    private void setExpanded(boolean expand) {
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        setMaxLines(expand ? Integer.MAX_VALUE : collapsedLines);
        setEllipsize(expand ? null : android.text.TextUtils.TruncateAt.END);
        if (moreClickListener != null) {
            moreClickListener.onExpandChange(expand);
        }
    }

    /** Keeps the text tappable for more even when it fits the collapsed lines. */
    public void setForceMoreButton(boolean forceMoreButton) {
        this.forceMoreButton = forceMoreButton;
        setClickable(forceMoreButton || expandedText != null);
    }

    /** Lays the current text out again, keeping the expanded or collapsed state. */
    public void refresh() {
        if (expandedText != null) {
            setText(expandedText);
        }
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        requestLayout();
    }

    public CharSequence getExpandedText() {
        return expandedText;
    }

    public void setOnMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }
}

package tv.perception.android.views.expandable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The value of one row of a show's detail table. A long value is shown collapsed to a few lines;
 * a tap shows it in full and tells the listener which detail was expanded.
 */
public class ContentShowDetailTextView extends AppCompatTextView {

    /** The details a show's table can list. */
    public enum DetailType {
        ORIGINAL_TITLE,
        TRANSLATED_TITLE,
        COUNTRIES,
        GENRES,
        DURATION,
        PRESENTER,
        GUEST,
        COMMENTARY,
        DIRECTOR,
        WRITER,
        PRODUCER,
        ACTOR,
        CAMERA,
        EDITOR,
        MUSIC,
        LANGUAGES,
        OSCARS,
        LINKS,
        RATING,
        YEAR,
        CATEGORIES
    }

    /** Told when the user expands a collapsed detail. */
    public interface DetailListener {
        void onDetailsStateChanged(DetailType type);
    }

    private DetailListener listener;
    private DetailType detailType;

    public ContentShowDetailTextView(Context context) {
        super(context);
    }

    public ContentShowDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowDetailListener(DetailListener listener) {
        this.listener = listener;
    }

    public void setDetailType(DetailType detailType) {
        this.detailType = detailType;
    }

    /** Shows the text in at most maxLines lines; a tap (labelled moreLabel for accessibility) expands it. */
    public void setCollapsedText(String text, String moreLabel, int maxLines) {
        setText(text);
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        setContentDescription(text + " " + moreLabel);
        setOnClickListener(view -> {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
            setOnClickListener(null);
            if (listener != null) {
                listener.onDetailsStateChanged(detailType);
            }
        });
    }
}

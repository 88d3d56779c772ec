/*
 * Shows a dialog with a star rating bar whose label follows the rating while the user drags, and a
 * positive button that passes the final rating to a Listener. show supplies the starting rating as
 * an argument and sets the listener directly on the instance. The touch and rating-change
 * callbacks share lastRating: it lets them skip redundant label updates and clear the bar when a
 * touch ends without changing the rating.
 */
package app.vod2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.base.ScrollShadowFragment;
import app.resources.LayoutIds;
import app.ids.ResourceIds;
import app.resources.StringIds;
import tv.perception.android.views.DrawableRatingBar;

public class RatingDialog extends ScrollShadowFragment
        implements DialogInterface.OnClickListener,
                   RatingBar.OnRatingBarChangeListener,
                   View.OnTouchListener {

    private static final String TAG = "ga.e";

    private TextView label;
    private DrawableRatingBar ratingBar;
    private Listener listener;

    /**
     * Rating last reported by onRatingChanged; updateLabel compares the bar's current rating with
     * it before it is overwritten.
     */
    private float lastRating = 0f;

    private void resetRating() {
        ratingBar.setRating(0f);
    }

    /**
     * The listener is not kept in the arguments, so a dialog recreated by the system has a null
     * listener, which onClick checks for.
     */
    private void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onRated(float rating);
    }

    private void updateLabel(float rating) {
        if (lastRating == ratingBar.getRating()) {
            return;
        }

        // Picks a label by whole stars: below 1 is none, each further step of one star moves up a
        // label, and 5 or more is five. For example, 3.5 is at least 3 but below 4, so it picks
        // ratingThree.
        int strRes = (rating < 1) ? StringIds.ratingNone : ( rating < 2 ) ?
                    StringIds.ratingOne : ( rating < 3) ? StringIds.ratingTwo :
                     ( rating < 4) ? StringIds.ratingThree : ( rating < 5 ) ?
                                                    StringIds.ratingFour : StringIds.ratingFive;
        label.setText(strRes);
    }

    public static void show(FragmentManager mgr, int rating, Listener listener) {
        RatingDialog fragment = (RatingDialog) mgr.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RatingDialog();
        }

        Bundle args = new Bundle();
        args.putInt("rating", rating);
        fragment.setArguments(args);
        fragment.setListener(listener);

        mgr.executePendingTransactions();
        // Skipped once the manager's state is saved, because committing a transaction after that
        // throws IllegalStateException.
        if (!fragment.isAdded() && !mgr.isStateSaved()) {
            mgr.beginTransaction().add(fragment, TAG).commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int rating = args.getInt("rating");
        AlertDialog.Builder builder = createBuilder();
        View layout = LayoutInflater.from(getContext()).inflate(LayoutIds.ratingDialog, null);
        label = (TextView) layout.findViewById(ResourceIds.ratingLabel);
        ratingBar = (DrawableRatingBar) layout.findViewById(ResourceIds.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setOnTouchListener(this);

        builder.setView(layout);
        builder.setTitle(getString(StringIds.rateTitle));
        builder.setPositiveButton(StringIds.rateButton, this);
        // With a null click listener the cancel button only dismisses the dialog.
        builder.setNegativeButton(StringIds.cancel, null);

        // show the rating passed in the arguments, if any
        if (rating != 0) {
            ratingBar.setProgress(rating);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports, and it sends the bar's rating at the moment of the
        // click.
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
            listener.onRated(ratingBar.getRating());
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // updateLabel runs before lastRating is replaced, so its check still sees the previous
        // value.
        updateLabel(rating);
        lastRating = ratingBar.getRating();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the bar is pressed and dragged, the label follows the current rating.
        if (view.isPressed() && event.getAction() == MotionEvent.ACTION_MOVE) {
            updateLabel(ratingBar.getRating());
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // touching without changing the rating clears it
            if (ratingBar.getRating() == lastRating) {
                // Posted so the reset runs after the bar has handled this ACTION_UP itself.
                ratingBar.post(this::resetRating);
            }
        }
        // Returning false leaves the rating bar to process every touch event.
        return false;
    }
}

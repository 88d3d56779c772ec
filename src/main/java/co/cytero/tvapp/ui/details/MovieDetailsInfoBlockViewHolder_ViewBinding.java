/*
 * Connects the view fields of a MovieDetailsInfoBlockViewHolder to the views in its layout, and
 * disconnects them again. The constructor looks up each view by id under the given root and
 * assigns it. unbind nulls every one of those fields and forgets the holder, and between the two
 * calls the holder's view fields are non-null.
 */
package co.cytero.tvapp.ui.details;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.view.CyteroImageView;

public class MovieDetailsInfoBlockViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a second unbind is detected.
   */
  private MovieDetailsInfoBlockViewHolder target;

  public MovieDetailsInfoBlockViewHolder_ViewBinding(MovieDetailsInfoBlockViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, and the
    // quoted text names the field in that error. If a lookup throws part way through, the fields
    // set before it stay set.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mGenre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'mGenre'", TextView.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", TextView.class);
    // The rating cell is kept as a plain View, so any view type passes here.
    target.mRatingCell = Utils.findRequiredView(source, R.id.rating_cell, "field 'mRatingCell'");
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mYear = Utils.findRequiredViewAsType(source, R.id.year, "field 'mYear'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
    target.mDirectedBy = Utils.findRequiredViewAsType(source, R.id.directedBy, "field 'mDirectedBy'", TextView.class);
    target.mDirectedByLabel = Utils.findRequiredViewAsType(source, R.id.directedByLabel, "field 'mDirectedByLabel'", TextView.class);
    target.mCreatedBy = Utils.findRequiredViewAsType(source, R.id.createdBy, "field 'mCreatedBy'", TextView.class);
    target.mCreatedByLabel = Utils.findRequiredViewAsType(source, R.id.createdByLabel, "field 'mCreatedByLabel'", TextView.class);
    target.mStarring = Utils.findRequiredViewAsType(source, R.id.starring, "field 'mStarring'", TextView.class);
    target.mStarringLabel = Utils.findRequiredViewAsType(source, R.id.starringLabel, "field 'mStarringLabel'", TextView.class);
    target.mPoster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'mPoster'", CyteroImageView.class);
    target.mBtnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'mBtnPlay'", Button.class);
  }

  @Override
  public void unbind() {
    MovieDetailsInfoBlockViewHolder target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mGenre = null;
    target.mRating = null;
    target.mRatingCell = null;
    target.mDescription = null;
    target.mYear = null;
    target.mDuration = null;
    target.mDirectedBy = null;
    target.mDirectedByLabel = null;
    target.mCreatedBy = null;
    target.mCreatedByLabel = null;
    target.mStarring = null;
    target.mStarringLabel = null;
    target.mPoster = null;
    target.mBtnPlay = null;
  }
}

/*
 * Finds a Barrier and four TextViews beneath a ConstraintLayout root and keeps them in final
 * fields. bind is the only way to build one, and it throws if any of the five views is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import app.resources.ViewIds;

public final class BarrierTextBinding {
  private final ConstraintLayout root;

  public final Barrier barrier;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final TextView fourthText;

  private BarrierTextBinding(ConstraintLayout root, Barrier barrier, TextView firstText,
      TextView secondText, TextView thirdText, TextView fourthText) {
    this.root = root;
    this.barrier = barrier;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  public static BarrierTextBinding bind(View rootView) {
    // Holds the id of the view last searched for. When a lookup returns null, control breaks out
    // of the labeled block with id still set, and the code after the block names that view.
    int id;
    missingId: {
      id = ViewIds.textBarrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.barrierFirstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.barrierSecondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.barrierThirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.barrierFourthText;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // The root cast runs only after all five lookups succeed, so a wrong root type shows up as
      // ClassCastException, not as the missing-view error.
      return new BarrierTextBinding((ConstraintLayout) rootView, barrier, firstText, secondText,
          thirdText, fourthText);
    }
    // For example, if fourthText is absent, id equals ViewIds.barrierFourthText at the break, and
    // getResourceName turns it into the package:type/entry name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

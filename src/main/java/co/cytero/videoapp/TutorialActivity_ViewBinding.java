/*
 * Connects TutorialActivity to its views: it looks up the ViewFlipper and the next and skip
 * buttons, and attaches debounced click listeners that call showNextPage and skipTutorial. The
 * button views are kept in fields so unbind can detach their listeners. unbind clears every
 * reference and throws if it is called a second time.
 */
package co.cytero.videoapp;

import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  private View view2131362534;

  private View view2131362727;

  public TutorialActivity_ViewBinding(TutorialActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    this.target = target;

    View view;
    // findRequired lookups fail at bind time if the layout lacks one of these ids.
    target.mPagesView = Utils.findRequiredViewAsType(source, R.id.pages, "field 'mPagesView'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.next_page, "method 'showNextPage'");
    view2131362534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNextPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "method 'skipTutorial'");
    view2131362727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipTutorial();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialActivity target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagesView = null;

    view2131362534.setOnClickListener(null);
    view2131362534 = null;
    view2131362727.setOnClickListener(null);
    view2131362727 = null;
  }
}

/*
 * Sets equal left and right padding so content of the given width dimension sits centred in the
 * measured view; the padding dimension is the minimum, or 0 when its id is 0.
 */
package app.util;

import android.content.res.Resources;
import android.view.View;

public abstract class ViewPaddingHelper {
   public static void applyCenteredPadding(View view, int width, int padding) {
      Resources resources = view.getResources();
      float viewWidthDp = DeviceUtil.pxToDp(view.getContext(), view.getMeasuredWidth());
      int horizontalPadding = padding == 0 ? 0 : resources.getDimensionPixelSize(padding);
      int itemWidth = (int)resources.getDimension(width) - horizontalPadding * 2;
      float itemWidthDp = (float)((int)DeviceUtil.pxToDp(view.getContext(), (float)itemWidth));
      // The check compares dp values, but the padding is computed in px. For a 1080 px view, a 600
      // px width and 16 px padding, the item is 568 px and the padding becomes max(256, 16) = 256.
      // An unmeasured view has width 0 and keeps the base padding.
      if (viewWidthDp > itemWidthDp) {
         horizontalPadding = (int)Math.max((float)(view.getMeasuredWidth() - itemWidth) / 2.0F, padding == 0 ? 0 : resources.getDimension(padding));
      }

      view.setPadding(horizontalPadding, view.getPaddingTop(), horizontalPadding, view.getPaddingBottom());
   }
}

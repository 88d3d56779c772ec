/*
 * Gives FLAG_IMMUTABLE for PendingIntent on API 23 and above, and 0 on older releases.
 * withImmutableFlag ORs that bit into the caller's flags, so below API 23 those flags come back
 * unchanged.
 */
package app.util;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags {
   public static int immutableFlag() {
      int flag;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         flag = PendingIntent.FLAG_IMMUTABLE;
      } else {
         flag = 0;
      }

      return flag;
   }

   public static int withImmutableFlag(int flags) {
      int flag;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         flag = PendingIntent.FLAG_IMMUTABLE;
      } else {
         flag = 0;
      }

      return flags | flag;
   }
}

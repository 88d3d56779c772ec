package app.util;

import android.os.Build;

public abstract class PendingIntentFlags {
   // 67108864 is PendingIntent.FLAG_IMMUTABLE
   public static int immutableFlag() {
      int flag;
      if (Build.VERSION.SDK_INT >= 23) {
         flag = 67108864;
      } else {
         flag = 0;
      }

      return flag;
   }

   /**
    * Below API 23 the caller's flags come back unchanged; from 23 on the immutable bit is ORed in.
    */
   public static int withImmutableFlag(int flags) {
      int flag;
      if (Build.VERSION.SDK_INT >= 23) {
         flag = 67108864;
      } else {
         flag = 0;
      }

      return flags | flag;
   }
}

/*
 * A shared two-argument function that compares its arguments with Kotlin's null-aware equality;
 * SafeFlowWrapper uses it as the default key comparison.
 */
package channel.flow;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EqualityCheck extends Lambda implements Function2 {
   public static final EqualityCheck INSTANCE;

   @Override
   public final Boolean invoke(Object p1, Object p2) {
      return Intrinsics.areEqual(p1, p2);
   }

   EqualityCheck() {
      super(2);
   }

   static {
      INSTANCE = new EqualityCheck();
   }
}

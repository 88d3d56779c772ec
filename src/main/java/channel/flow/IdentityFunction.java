/*
 * A shared one-argument function that returns its argument unchanged; SafeFlowWrapper uses it as
 * the default key selector.
 */
package channel.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IdentityFunction extends Lambda implements Function1 {
   public static final IdentityFunction INSTANCE;

   @Override
   public final Object invoke(Object it) {
      return it;
   }

   IdentityFunction() {
      super(1);
   }

   static {
      INSTANCE = new IdentityFunction();
   }
}

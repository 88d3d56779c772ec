/*
 * Wraps producers in a DistinctProducer that uses the shared identity key selector and equality
 * check. Value flows are left as they are, and so is a producer already wrapped with exactly these
 * two functions.
 */
package channel.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

abstract class SafeFlowWrapper {
   private static final Function1 identityKey;
   private static final Function2 equalityCheck;

   // Value flows are returned as they are
   public static final Producer wrapIfNeeded(Producer producer) {
      return !(producer instanceof ValueFlow) ? createWrapper(producer, identityKey, equalityCheck) : producer;
   }

   private static final Producer createWrapper(Producer flow, Function1 keySelector, Function2 keyEquality) {
      // Both functions are compared by reference against the shared singletons, so a producer
      // wrapped here is not wrapped a second, identical time.
      if (flow instanceof DistinctProducer && ((DistinctProducer)flow).keySelector == keySelector && ((DistinctProducer)flow).areEquivalent == keyEquality) {
         return flow;
      } else {
         return new DistinctProducer(flow, keySelector, keyEquality);
      }
   }

   static {
      identityKey = IdentityFunction.INSTANCE;
      equalityCheck = EqualityCheck.INSTANCE;
   }
}

/*
 * Creates ValueFlowImpl instances and holds the NONE and PENDING sentinel symbols that
 * SingleWaiterSlot uses as its states.
 */
package channel.flow;

import channel.flow.internal.NullValue;

import internal.threadctx.Symbol;

public abstract class StateFlowFactory {
   private static final Symbol noneSentinel;
   private static final Symbol pendingSentinel;

   public static final MutableValueFlow createStateFlow(Object initialValue) {
      // A null initial value is stored as NullValue.NULL, so the constructor never receives null
      // from this factory.
      return new ValueFlowImpl(initialValue == null ? NullValue.NULL : initialValue);
   }

   public static final Symbol getNoneSentinel() {
      return noneSentinel;
   }

   public static final Symbol getPendingSentinel() {
      return pendingSentinel;
   }

   static {
      noneSentinel = new Symbol("NONE");
      pendingSentinel = new Symbol("PENDING");
   }
}

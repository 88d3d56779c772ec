/*
 * Parks at most one coroutine collecting a ValueFlowImpl and lets a signal wake it, all through
 * one atomic state field. The field is null while the slot is free, NONE once it is acquired,
 * PENDING when resume arrived with nobody waiting, or else the parked continuation itself.
 * tryAcquire and release switch between free and NONE. await parks the caller, resume wakes it or
 * records PENDING, and takeCancelled resets the field to NONE.
 */
package channel.flow;

import channel.flow.internal.SlotBase;
import channel.flow.internal.SlotResumes;

import coroutine.CancellableSuspension;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;

final class SingleWaiterSlot extends SlotBase {
   private volatile Object _state$volatile;
   private static final AtomicReferenceFieldUpdater STATE_UPDATER;

   public SingleWaiterSlot() {
   }

   @Override
   public boolean allocate(Object flow) {
      return tryAcquire((ValueFlowImpl) flow);
   }

   @Override
   public Continuation[] free(Object flow) {
      return release((ValueFlowImpl) flow);
   }

   public boolean tryAcquire(ValueFlowImpl lockOwner) {
      // Any non-null state means the slot is already in use, so acquisition fails.
      if (STATE_UPDATER.get(this) != null) {
         return false;
      } else {
         STATE_UPDATER.set(this, StateFlowFactory.getNoneSentinel());
         return true;
      }
   }

   public final Object await(Continuation completion) {
      CancellableSuspension cancellable = new CancellableSuspension(IntrinsicsKt.intercepted(completion), 1);
      cancellable.initCancellability();
      // A pending signal already arrived, so resume right away
      if (!updater().compareAndSet(this, StateFlowFactory.getNoneSentinel(), cancellable)) {
         Result.Companion companion = Result.Companion;
         cancellable.resumeWith(Result.constructor_impl(Unit.INSTANCE));
      }

      // getResult yields COROUTINE_SUSPENDED while the continuation is still parked; if it was
      // resumed before this point, the value is mapped to Unit.
      Object result = cancellable.getResult();
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         DebugProbesKt.probeCoroutineSuspended(completion);
      }

      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   public Continuation[] release(ValueFlowImpl lockOwner) {
      STATE_UPDATER.set(this, null);
      return SlotResumes.EMPTY;
   }

   public static final AtomicReferenceFieldUpdater updater() {
      return STATE_UPDATER;
   }

   public final void resume() {
      AtomicReferenceFieldUpdater stateUpdater = updater();

      // The loop retries whenever a compare-and-set loses a race. NONE becomes PENDING, so the
      // next await returns at once. A parked continuation is swapped back to NONE before it is
      // resumed, so only one resume call can wake it.
      while(true) {
         Object state = stateUpdater.get(this);
         Continuation waiter;
         if (state == null) {
            return;
         }

         if (state == StateFlowFactory.getPendingSentinel()) {
            return;
         }

         if (state == StateFlowFactory.getNoneSentinel()) {
            if (updater().compareAndSet(this, state, StateFlowFactory.getPendingSentinel())) {
               return;
            }
         } else if (updater().compareAndSet(this, state, StateFlowFactory.getNoneSentinel())) {
            waiter = (CancellableSuspension)state;
            Result.Companion companion = Result.Companion;
            waiter.resumeWith(Result.constructor_impl(Unit.INSTANCE));
            return;
         }
      }
   }

   public final boolean takeCancelled() {
      // The state must be non-null here, so the slot must already be acquired; the method reports
      // whether a signal was recorded.
      Object previous = STATE_UPDATER.getAndSet(this, StateFlowFactory.getNoneSentinel());
      Intrinsics.checkNotNull(previous);
      return previous == StateFlowFactory.getPendingSentinel();
   }

   static {
      // The updater finds the volatile field by its name, so renaming _state$volatile makes class
      // initialization fail.
      AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(SingleWaiterSlot.class, Object.class, "_state$volatile");
      STATE_UPDATER = stateUpdater;
   }
}

/*
 * A channel producer that runs a stored two-argument block against the channel scope, passing
 * context, capacity and mode up to ChannelProducer.
 */
package channel.flow;

import channel.ChannelHolder;
import channel.ChannelMode;
import channel.flow.internal.ChannelProducer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

abstract class BlockCoroutine extends ChannelProducer {
   private final Function2 block;

   public BlockCoroutine(Function2 block, CoroutineContext context, int capacity, ChannelMode mode) {
      super(context, capacity, mode);
      this.block = block;
   }

   @Override
   protected Object collectTo(ChannelHolder scope, Continuation completion) {
      Object result = this.block.invoke(scope, completion);
      // A suspending block passes the COROUTINE_SUSPENDED marker through; any other return value
      // is replaced by Unit, so the block's own result is dropped.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }

   @Override
   public String toString() {
      return "block[" + this.block + "] -> " + super.toString();
   }
}

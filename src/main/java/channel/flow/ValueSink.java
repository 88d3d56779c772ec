/*
 * A producer that runs its stored block with the collector's sink; it returns COROUTINE_SUSPENDED
 * when the block suspends and Unit otherwise. ChannelsKt.blockFlowUnconfined builds it.
 */
package channel.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

final class ValueSink extends AbstractProducer {
   private final Function2 block;

   public ValueSink(Function2 block) {
      this.block = block;
   }

   @Override
   public Object produceSafely(Sink channel, Continuation completion) {
      Object result = this.block.invoke(channel, completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}

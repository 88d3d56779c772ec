/*
 * Runs a producer into the given sink after a closeChannel call with an empty body; returns
 * COROUTINE_SUSPENDED if the producer suspended, and Unit otherwise.
 */
package channel.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

abstract class ConsumeHelper {
   public static final Object consumeInto(Sink sink, Producer producer, Continuation completion) {
      ChannelsKt.closeChannel(sink);
      Object result = producer.produce(sink, completion);
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}

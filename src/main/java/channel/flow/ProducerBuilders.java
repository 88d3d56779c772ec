package channel.flow;

import kotlin.jvm.functions.Function2;

/**
 * Factories behind ChannelsKt.buildProducer and blockFlowUnconfined.
 */
abstract class ProducerBuilders {
   public static final Producer createBuffered(Function2 block) {
      // Mask 14 leaves context, capacity and mode at their defaults
      return (new BufferedProducer(block, null, 0, null, 14, null));
   }

   /**
    * Holds only the block; it takes no context, capacity or mode.
    */
   public static final Producer createValueSink(Function2 block) {
      return (new ValueSink(block));
   }
}

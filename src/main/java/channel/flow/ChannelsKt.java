/*
 * Public entry points for building, wrapping, transforming, draining and collecting producers;
 * each method forwards its arguments to one package helper and returns that helper's result.
 */
package channel.flow;

import channel.ReceiveChannel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class ChannelsKt {
   public static final Producer buildProducer(Function2 block) {
      return ProducerBuilders.createBuffered(block);
   }

   public static final Producer wrapWithContext(Producer producer, Function3 context) {
      return ProducerOps.wrap(producer, context);
   }

   public static final Object collectProducer(Producer producer, Sink sink, Continuation completion) {
      return ProducerOps.collect(producer, sink, completion);
   }

   /**
    * Value flows come back unchanged; any other producer is wrapped in a DistinctProducer keyed by
    * identity and compared with equality.
    */
   public static final Producer safeWrap(Producer producer) {
      return SafeFlowWrapper.wrapIfNeeded(producer);
   }

   public static final Producer withTransform(Producer producer, Function2 transform) {
      return ProducerTransforms.transform(producer, transform);
   }

   public static final Object receiveFrom(Sink sink, ReceiveChannel channel, Continuation completion) {
      return ChannelDrain.sendAll(sink, channel, completion);
   }

   /**
    * consumeInto first calls closeChannel, which has no effect, then lets the producer emit into
    * the sink.
    */
   public static final Object produceInto(Sink sink, Producer producer, Continuation completion) {
      return ConsumeHelper.consumeInto(sink, producer, completion);
   }

   public static final void closeChannel(Sink sink) {
      ChannelNoOp.close(sink);
   }

   public static final Object consume(Producer producer, Continuation completion) {
      return ProducerConsumers.consume(producer, completion);
   }

   /**
    * Unlike buildProducer's BufferedProducer, this builds a ValueSink that runs the block directly
    * against the collector's sink.
    */
   public static final Producer blockFlowUnconfined(Function2 block) {
      return ProducerBuilders.createValueSink(block);
   }
}

/*
 * Offers a close operation on a sink whose body does nothing.
 */
package channel.flow;

abstract class ChannelNoOp {
   public static final void close(Sink sink) {
   }
}

/*
 * A value flow that is also a producer and a sink, with a current value that can be read and
 * written.
 */
package channel.flow;

public interface MutableValueFlow extends ValueFlow, Producer, Sink {
   Object getValue();

   void setValue(Object value);
}

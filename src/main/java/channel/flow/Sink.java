/*
 * A receiver that accepts one value per suspending send call.
 */
package channel.flow;

import kotlin.coroutines.Continuation;

public interface Sink {
   Object send(Object value, Continuation completion);
}

/*
 * A source that emits its values into a given sink through a suspending call.
 */
package channel.flow;

import kotlin.coroutines.Continuation;

public interface Producer {
   Object produce(Sink sink, Continuation completion);
}

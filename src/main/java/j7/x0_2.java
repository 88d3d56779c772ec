/*
 * O_2 subclass that builds its Continuation q from block in the constructor; z0 hands q and this
 * object to p7.a_2.b.
 */
package j7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

final class x0_2 extends O_2 {

    private final Continuation q;

    public x0_2(CoroutineContext context, Function2 block) {
        super(context, false);
        this.q = P6.b_2.a(block, this, this);
    }

    @Override
    protected void z0() {
        p7.a_2.b(this.q, this);
    }
}

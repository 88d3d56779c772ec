/*
 * Same shape as x0_2 on an F0_2 base: q is built from block at construction and passed with this
 * object to p7.a_2.b in z0.
 */
package j7;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

final class y0_2 extends F0_2 {

    private final Continuation q;

    public y0_2(CoroutineContext context, Function2 block) {
        super(context, false);
        this.q = P6.b_2.a(block, this, this);
    }

    @Override
    protected void z0() {
        p7.a_2.b(this.q, this);
    }
}

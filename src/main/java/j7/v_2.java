/*
 * Implements u_2 on v0_2: l0 and k0 both feed m0, and k0 first wraps the Throwable in a z_2 with
 * handled false. The constructor hands its parent to h0, and c0 delegates to B.
 */
package j7;

import kotlin.coroutines.Continuation;

final class v_2 extends v0_2 implements u_2 {
    public v_2(o0_2 parent) {
        super(true);
        h0(parent);
    }

    @Override
    public boolean U() {
        return true;
    }

    @Override
    public Object c0(Continuation continuation) {
        Object result = super.B(continuation);
        P6.b_2.e();
        return result;
    }

    @Override
    public Object j() {
        return P();
    }

    @Override
    public boolean k0(Throwable th) {
        return m0(new z_2(th, false, 2, null));
    }

    @Override
    public boolean l0(Object obj) {
        return m0(obj);
    }
}

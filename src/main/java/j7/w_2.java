/*
 * Helpers for u_2: a and b create a v_2, and b drops the parent when mask bit 1 is set. c routes a
 * kotlin Result, sending a failure to k0 and a value to l0.
 */
package j7;

import kotlin.Result;

public abstract class w_2 {
    public static final u_2 a(o0_2 parent) {
        return new v_2(parent);
    }

    public static u_2 b(o0_2 parent, int mask, Object obj) {
        if ((mask & 1) != 0) {
            parent = null;
        }
        return a(parent);
    }

    public static final boolean c(u_2 deferred, Object obj) {
        Throwable exception = Result.exceptionOrNull_impl(obj);
        if (exception == null) {
            return deferred.l0(obj);
        }
        return deferred.k0(exception);
    }
}

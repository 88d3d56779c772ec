/*
 * Immutable five-field value whose toString labels it CompletedContinuation: a result, a j_2
 * handler, an X6.l_2 callback, an idempotent marker and a cause. b copies it with chosen fields
 * replaced, c reports whether a cause is set, and d invokes the handler and the callback on an
 * m_2, skipping whichever is null. equals and hashCode cover all five fields.
 */
package j7;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class y_2 {
    public final Throwable e;
    public final j_2 b;
    public final Object d;
    public final Object a;
    public final X6.l_2 c;

    public y_2(Object result, j_2 handler, X6.l_2 onCancellation, Object idempotent, Throwable cause) {
        this.a = result;
        this.b = handler;
        this.c = onCancellation;
        this.d = idempotent;
        this.e = cause;
    }

    /**
     * Each set mask bit keeps the old field instead of the argument: 1 result, 2 handler, 4
     * onCancellation, 8 idempotent, 16 cause. Mask 30 keeps everything except result.
     */
    public static y_2 b(y_2 state, Object result, j_2 handler, X6.l_2 onCancellation, Object idempotent, Throwable cause, int mask, Object obj) {
        if ((mask & 1) != 0) {
            result = state.a;
        }
        if ((mask & 2) != 0) {
            handler = state.b;
        }
        j_2 handler2 = handler;
        if ((mask & 4) != 0) {
            onCancellation = state.c;
        }
        X6.l_2 onCancellation2 = onCancellation;
        if ((mask & 8) != 0) {
            idempotent = state.d;
        }
        Object idempotent2 = idempotent;
        if ((mask & 16) != 0) {
            cause = state.e;
        }
        return state.a(result, handler2, onCancellation2, idempotent2, cause);
    }

    public final y_2 a(Object result, j_2 handler, X6.l_2 onCancellation, Object idempotent, Throwable cause) {
        return new y_2(result, handler, onCancellation, idempotent, cause);
    }

    public final boolean c() {
        return this.e != null;
    }

    /**
     * The handler runs before onCancellation, and both receive the same cause.
     */
    public final void d(m_2 continuation, Throwable cause) {
        j_2 handler = this.b;
        if (handler != null) {
            continuation.l(handler, cause);
        }
        X6.l_2 onCancellation = this.c;
        if (onCancellation != null) {
            continuation.o(onCancellation, cause);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof y_2)) {
            return false;
        }
        y_2 other = (y_2) obj;
        return Intrinsics.a(this.a, other.a) && Intrinsics.a(this.b, other.b) && Intrinsics.a(this.c, other.c) && Intrinsics.a(this.d, other.d) && Intrinsics.a(this.e, other.e);
    }

    @Override
    public int hashCode() {
        Object result = this.a;
        // Combines the fields in equals order with multiplier 31, counting null as 0.
        int iHashCode = (result == null ? 0 : result.hashCode()) * 31;
        j_2 handler = this.b;
        int iHashCode2 = (iHashCode + (handler == null ? 0 : handler.hashCode())) * 31;
        X6.l_2 onCancellation = this.c;
        int iHashCode3 = (iHashCode2 + (onCancellation == null ? 0 : onCancellation.hashCode())) * 31;
        Object idempotent = this.d;
        int iHashCode4 = (iHashCode3 + (idempotent == null ? 0 : idempotent.hashCode())) * 31;
        Throwable cause = this.e;
        return iHashCode4 + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CompletedContinuation(result=" + this.a + ", cancelHandler=" + this.b + ", onCancellation=" + this.c + ", idempotentResume=" + this.d + ", cancelCause=" + this.e + ')';
    }

    /**
     * Bits 2 through 16 replace the matching argument with null; result has no bit and is always
     * taken as given.
     */
    public y_2(Object result, j_2 handler, X6.l_2 onCancellation, Object idempotent, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(result, (mask & 2) != 0 ? null : handler, (mask & 4) != 0 ? null : onCancellation, (mask & 8) != 0 ? null : idempotent, (mask & 16) != 0 ? null : cause);
    }
}

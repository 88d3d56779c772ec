/*
 * Holds a Throwable with a handled flag, stored as a volatile int and changed through an
 * AtomicIntegerFieldUpdater. a reads the flag. c moves it from 0 to 1 atomically and returns true
 * only for the call that made the change, so at most one caller succeeds.
 */
package j7;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class z_2 {
    /**
     * Bound to the field by its name string, so renaming _handled$volatile breaks this when the
     * class loads.
     */
    private static final AtomicIntegerFieldUpdater b = AtomicIntegerFieldUpdater.newUpdater(z_2.class, "_handled$volatile");
    public final Throwable a;

    private volatile int _handled$volatile;

    /**
     * Mask bit 2 forces handled to false; v_2.k0 uses this form.
     */
    public z_2(Throwable th, boolean handled, int mask, DefaultConstructorMarker marker) {
        this(th, (mask & 2) != 0 ? false : handled);
    }

    private static final AtomicIntegerFieldUpdater b() {
        return b;
    }

    public final boolean a() {
        return b().get(this) != 0;
    }

    public final boolean c() {
        return b().compareAndSet(this, 0, 1);
    }

    @Override
    public String toString() {
        return K_2.a(this) + '[' + this.a + ']';
    }

    public z_2(Throwable th, boolean handled) {
        this.a = th;
        this._handled$volatile = handled ? 1 : 0;
    }
}

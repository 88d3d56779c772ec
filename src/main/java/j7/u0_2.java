/*
 * Abstract base holding a v0_2 reference in q, which G must set before F, g or toString run;
 * otherwise F throws through Intrinsics.p. g passes this object to that reference's C0, e always
 * reports true and b returns null.
 */
package j7;

import kotlin.jvm.internal.Intrinsics;

public abstract class u0_2 extends B_2 implements V_2, j0_2 {

    public v0_2 q;

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public A0_2 b() {
        return null;
    }

    public final v0_2 F() {
        v0_2 job = this.q;
        if (job != null) {
            return job;
        }
        Intrinsics.p("job");
        return null;
    }

    public final void G(v0_2 job) {
        this.q = job;
    }

    @Override
    public void g() {
        F().C0(this);
    }

    @Override
    public String toString() {
        return K_2.a(this) + '@' + K_2.b(this) + "[job@" + K_2.b(F()) + ']';
    }
}

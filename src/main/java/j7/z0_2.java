/*
 * Abstract F_2 subtype. L0 gives a display name only when this instance is U_2.c() or that
 * object's K0() variant, and null otherwise.
 */
package j7;

public abstract class z0_2 extends F_2 {
    public abstract z0_2 K0();

    protected final String L0() {
        z0_2 main = U_2.c();
        if (this == main) {
            return "Dispatchers.Main";
        }
        z0_2 immediate = null;
        // K0 may throw UnsupportedOperationException; that is treated as having no variant, so
        // only the first check can match.
        try {
            immediate = main.K0();
        } catch (UnsupportedOperationException unused) {
            // no immediate variant available
        }
        if (this == immediate) {
            return "Dispatchers.Main.immediate";
        }
        return null;
    }
}

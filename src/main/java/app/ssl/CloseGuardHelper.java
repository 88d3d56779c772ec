/*
 * Reaches the Android runtime's dalvik.system.CloseGuard through reflection, so close-tracking
 * works where that class exists and is skipped where it does not. Companion.create looks up get,
 * open(String) and warnIfOpen once. open calls get() and then open(closer) on the returned guard,
 * and returns that guard. The caller keeps it and later passes it to warnIfOpen. Lookup or
 * invocation failures give null or false instead of throwing.
 */
package app.ssl;

import java.lang.reflect.Method;

import Y6.DefaultConstructorMarker;
import Y6.Intrinsics;

public final class CloseGuardHelper {
    public static final Companion companion = new Companion(null);
    /**
     * create sets all three methods or none of them, so a null getGetMethod means the other two
     * are null as well.
     */
    private final Method getGetMethod;
    private final Method openMethod;
    private final Method warnIfOpenMethod;

    public CloseGuardHelper(Method method, Method method2, Method method3) {
        this.getGetMethod = method;
        this.openMethod = method2;
        this.warnIfOpenMethod = method3;
    }

    public final boolean warnIfOpen(Object obj) {
        // A null guard, such as the one open returns when CloseGuard is absent, gives false
        // without any reflection.
        if (obj == null) {
            return false;
        }
        try {
            Method method = this.warnIfOpenMethod;
            Intrinsics.b(method);
            method.invoke(obj, new Object[0]);
            // True means only that the reflective call completed. Any exception it throws is
            // turned into false.
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public final Object open(String str) {
        Intrinsics.e(str, "closer");
        Method method = this.getGetMethod;
        // Without CloseGuard there is nothing to open, so the caller receives null.
        if (method == null) {
            return null;
        }
        try {
            // get is static and is invoked with a null receiver; its result is the guard that open
            // is called on.
            Object invoke = method.invoke(null, new Object[0]);
            Method method2 = this.openMethod;
            Intrinsics.b(method2);
            method2.invoke(invoke, str);
            return invoke;
        } catch (Exception unused) {
            return null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * This is meant to be called once per helper; each call repeats the reflective lookups.
         */
        public final CloseGuardHelper create() {
            Method method;
            Method method2;
            Method method3 = null;
            try {
                Class<?> cls = Class.forName("dalvik.system.CloseGuard");
                method = cls.getMethod("get", new Class[0]);
                Method method4 = cls.getMethod("open", String.class);
                method2 = cls.getMethod("warnIfOpen", new Class[0]);
                // method3 is assigned only after all three lookups succeed. A failure at any
                // lookup therefore leaves all three null.
                method3 = method4;
            } catch (Exception unused) {
                method2 = null;
                method = null;
            }
            // The arguments go in the constructor's order: get, then open, then warnIfOpen.
            return new CloseGuardHelper(method, method3, method2);
        }
    }
}

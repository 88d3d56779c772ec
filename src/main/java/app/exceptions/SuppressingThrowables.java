/*
 * Looks up Throwable's addSuppressed(Throwable) and getSuppressed methods by reflection, once, and
 * uses the first to attach one throwable to another as suppressed. The lookup runs in a nested
 * holder's static initializer, so it happens on first use of suppressException. If no matching
 * method is found, the stored Method stays null and suppressException does nothing. Failures from
 * the reflective call are rethrown through sneakyThrow without being declared or wrapped again.
 */
package app.exceptions;

import collections.ArrayUtils;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import reports.NoOpReporter;
import reports.Reporter;

public abstract class SuppressingThrowables {
    private static final class SuppressMethods {
        public static final SuppressMethods INSTANCE = new SuppressMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method getter;
            Method adder;
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            int length = methods.length;
            int i = 0;
            // Scans for the first method named addSuppressed whose parameter types satisfy the
            // Throwable check. getter is reset each pass so it starts as null for the second scan.
            // Running off the end leaves adder null, while a break leaves it holding the match.
            while (true) {
                getter = null;
                if (i >= length) {
                    adder = null;
                    break;
                }
                adder = methods[i];
                if (Intrinsics.areEqual(adder.getName(), "addSuppressed")) {
                    Class[] parameterTypes = adder.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    if (Intrinsics.areEqual(ArrayUtils.single(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = adder;
            int methodCount = methods.length;
            // getSuppressed is matched by name alone, and the first hit is kept; if there is none,
            // getSuppressedMethod stays null.
            for (int j = 0; j < methodCount; j++) {
                Method candidate = methods[j];
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getter = candidate;
                    break;
                }
            }
            getSuppressedMethod = getter;
        }

        private SuppressMethods() {
        }
    }

    public Reporter createNoOpReporter() {
        return new NoOpReporter();
    }

    public void suppressException(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Method addSuppressed = SuppressMethods.addSuppressedMethod;
        // With no addSuppressed found, the exception is not attached and no error is raised.
        if (addSuppressed != null) {
            try {
                addSuppressed.invoke(cause, exception);
            } catch (ReflectiveOperationException e) {
                // An InvocationTargetException, for example one carrying what addSuppressed threw,
                // reaches the caller as that wrapper, not unwrapped.
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

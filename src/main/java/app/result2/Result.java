/*
 * Two result variants, Success and Error, each wrap one nullable data object and give value-style
 * equals, hashCode and toString over it. Both are built through the public constructor that takes
 * a DefaultConstructorMarker, passing null, and that constructor just delegates to the private
 * no-argument one.
 */
package app.result2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result {
    public Result(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private Result() {
    }

    public static final class Error extends Result {
        private final Object data;

        public Error(final Object data) {
            super(null);
            this.data = data;
        }

        /**
         * Equal only to another Error whose data matches under Intrinsics.areEqual, where two
         * nulls match; a Success holding the same data is never equal.
         */
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Result.Error)) {
                return false;
            }
            Result.Error error = (Result.Error) obj;
            if (!Intrinsics.areEqual(this.data, error.data)) {
                return false;
            }
            return true;
        }

        public final Object getData() {
            return this.data;
        }

        /**
         * Uses the data's hash, or 0 for null data, so equal Errors hash alike.
         */
        public int hashCode() {
            final Object data = this.data;
            int i = 0;
            if (data != null) {
                i = data.hashCode();
            }
            return i;
        }

        public String toString() {
            return "Error(data=" + this.data + ")";
        }
    }

    public static final class Success extends Result {
        private final Object data;

        public Success(final Object data) {
            super(null);
            this.data = data;
        }

        /**
         * Same rules as Error.equals: only a Success with matching data, or null with null, is
         * equal.
         */
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Result.Success)) {
                return false;
            }
            Result.Success success = (Result.Success) obj;
            if (!Intrinsics.areEqual(this.data, success.data)) {
                return false;
            }
            return true;
        }

        public final Object getData() {
            return this.data;
        }

        public int hashCode() {
            final Object data = this.data;
            int i = 0;
            if (data != null) {
                i = data.hashCode();
            }
            return i;
        }

        public String toString() {
            return "Success(data=" + this.data + ")";
        }
    }
}

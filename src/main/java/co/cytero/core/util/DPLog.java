/*
 * A static logger that formats messages with String.format in Locale.US and writes them through
 * android.util.Log.println. Every public method ends in the private log method. That method falls
 * back to the Cytero tag for a null tag, drops messages whose tag was passed to ignoreTag, formats
 * only when arguments are given, and appends the stack trace of any Throwable. The e and et
 * overloads that take no explicit Throwable use one found as the last format argument.
 */
package co.cytero.core.util;

import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The app's logger over android.util.Log: messages are String.format patterns, tags can be ignored.
 */
public final class DPLog {

    private static final String DEFAULT_TAG = "Cytero";

    /**
     * A tag added here stays ignored for the rest of the process, since nothing removes it.
     */
    private static final Set<String> ignoredTags = new HashSet<>();

    private DPLog() {
    }

    /**
     * Uses the simple name only, so classes with the same name in different packages share a tag.
     */
    public static String createTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static void ignoreTag(String tag) {
        ignoredTags.add(tag);
    }

    public static String asString(Object object) {
        // Example: a String object logs as String@ followed by its identity hash in hex, and null
        // logs as null.
        return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    public static void checkpoint() {
        logCheckpoint(DEFAULT_TAG);
    }

    public static void checkpoint(String tag) {
        logCheckpoint(tag);
    }

    private static void logCheckpoint(String tag) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Takes the frame at index 4; the frames above it include getStackTrace itself,
        // logCheckpoint and checkpoint. A stack of four frames or fewer logs an empty place.
        String place = stack.length > 4 ? stack[4].getClassName() + "." + stack[4].getMethodName() : "";
        log(Log.DEBUG, tag, null, "Checkpoint %s", place);
    }

    public static void v(String message, Object... args) { log(Log.VERBOSE, DEFAULT_TAG, null, message, args); }

    public static void vt(String tag, String message, Object... args) { log(Log.VERBOSE, tag, null, message, args); }

    public static void vtrace(String tag, int depth, String message, Object... args) { log(Log.VERBOSE, tag, null, message, args); }

    public static void d(String message, Object... args) { log(Log.DEBUG, DEFAULT_TAG, null, message, args); }

    public static void dt(String tag, String message, Object... args) { log(Log.DEBUG, tag, null, message, args); }

    public static void dtrace(int depth, String message, Object... args) { log(Log.DEBUG, DEFAULT_TAG, null, message, args); }

    public static void i(String message, Object... args) { log(Log.INFO, DEFAULT_TAG, null, message, args); }

    public static void it(String tag, String message, Object... args) { log(Log.INFO, tag, null, message, args); }

    public static void itrace(String tag, int depth, String message, Object... args) { log(Log.INFO, tag, null, message, args); }

    public static void w(String message, Object... args) { log(Log.WARN, DEFAULT_TAG, null, message, args); }

    public static void wt(String tag, String message, Object... args) { log(Log.WARN, tag, null, message, args); }

    /**
     * The error's text becomes the message, with null args, so it is not run through String.format
     * and any % in it stays literal.
     */
    public static void wt(String tag, Throwable error) { log(Log.WARN, tag, error, String.valueOf(error), (Object[]) null); }

    public static void wtrace(String tag, int depth, String message, Object... args) { log(Log.WARN, tag, null, message, args); }

    public static void e(Throwable error) { log(Log.ERROR, DEFAULT_TAG, error, String.valueOf(error), (Object[]) null); }

    public static void e(Throwable error, String message, Object... args) { log(Log.ERROR, DEFAULT_TAG, error, message, args); }

    /**
     * A trailing Throwable is both a format argument and the attached stack trace. Example:
     * e("Load failed %s", ex) logs the formatted text, then ex's stack trace.
     */
    public static void e(String message, Object... args) { log(Log.ERROR, DEFAULT_TAG, lastThrowable(args), message, args); }

    public static void et(String tag, String message, Object... args) { log(Log.ERROR, tag, lastThrowable(args), message, args); }

    public static void et(String tag, Throwable error, String message, Object... args) { log(Log.ERROR, tag, error, message, args); }

    private static Throwable lastThrowable(Object[] args) {
        // Null or empty args give no Throwable.
        return args != null && args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    private static void log(int priority, String tag, Throwable error, String message, Object... args) {
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (ignoredTags.contains(tag)) {
            return;
        }
        String text = message;
        // Without args the message is used as it is, so a % in it is never parsed.
        if (message != null && args != null && args.length > 0) {
            // A pattern that does not fit its args, such as %d given a String, logs the raw
            // pattern instead of throwing.
            try {
                text = String.format(Locale.US, message, args);
            } catch (RuntimeException formatError) {
                text = message;
            }
        }
        if (error != null) {
            text = text + "\n" + Log.getStackTraceString(error);
        }
        // String.valueOf turns a null message into the text null, because println rejects a null
        // message.
        Log.println(priority, tag, String.valueOf(text));
    }
}

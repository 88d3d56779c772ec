// Stand-in for androidx.media3.common.util.Assertions (media3 is not served): hands on to ExoPlayer 2's Assertions.
package androidx.media3.common.util;

public final class Assertions {
    public static void checkState(boolean expression) {
        com.google.android.exoplayer2.util.Assertions.checkState(expression);
    }

    private Assertions() {
    }
}

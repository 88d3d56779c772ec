// Stand-in for androidx.media3.exoplayer.upstream.DefaultAllocator (media3 is not served): wraps ExoPlayer 2's DefaultAllocator.
package androidx.media3.exoplayer.upstream;

public final class DefaultAllocator {
    /** The ExoPlayer 2 allocator this one hands on to. */
    public final com.google.android.exoplayer2.upstream.DefaultAllocator exo;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        exo = new com.google.android.exoplayer2.upstream.DefaultAllocator(trimOnReset, individualAllocationSize);
    }
}

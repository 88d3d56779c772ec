package internal.threadctx

// Holds either a segment or the CLOSED marker
@JvmInline
internal value class SegmentOrClosed<S : Segment<S>>(private val value: Any?) {

    val segment: S
        get() {
            // Fails with IllegalStateException on CLOSED instead of a bad cast.
            check(value !== CLOSED) { "Does not contain segment" }
            @Suppress("UNCHECKED_CAST")
            return value as S
        }

    val isClosed: Boolean
        get() = value === CLOSED
}

package decoder;

/**
 * A decoder of the device for a MIME type, and whether it meets what was asked of it.
 */
public class DecoderInfo {
    public final String name;
    public final boolean supported;

    public DecoderInfo(String name, boolean supported) {
        this.name = name;
        this.supported = supported;
    }

    @Override
    public String toString() {
        return name;
    }
}

package app.profile;

/**
 * Callback interface receiving a long value.
 */
public interface GuidCallback {

    /**
     * Receives a long value.
     * @param value the value.
     */
    void accept(final long value);

}

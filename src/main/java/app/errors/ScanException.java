package app.errors;

/**
 * A frame could not be analysed; BarcodeScannerFragment shows its message.
 */
public class ScanException extends Exception {
    public ScanException(String message) {
        super(message);
    }
}

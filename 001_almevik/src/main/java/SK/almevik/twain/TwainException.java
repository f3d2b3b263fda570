package SK.almevik.twain;

import SK.almevik.morena.MorenaException;

/**
 * Exception thrown by the TWAIN manager and sources, also from the native library.
 */
public class TwainException extends MorenaException {
    public TwainException(String message) {
        super(message);
    }
}

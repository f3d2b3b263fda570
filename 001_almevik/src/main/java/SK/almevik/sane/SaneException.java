package SK.almevik.sane;

import SK.almevik.morena.MorenaException;

/**
 * Exception thrown by SANE sources upon anomalous conditions occuring during
 * acquisitions.
 */
public class SaneException extends MorenaException implements SaneConstants {
    //--------------
    // Constructor:
    //--------------

    /**
     * Create a new instance of a SANE exception with specified message.
     *
     * @param message exception message
     */
    public SaneException(String message) {
        super(message);
    }

    /**
     * Create a new instance of a SANE exception with specified code.
     *
     * @param code SANE status code
     */
    public SaneException(int code) {
        // code must be a valid index into STATUS_CODE; a negative or too large code throws
        // ArrayIndexOutOfBoundsException instead of building the exception.
        super(STATUS_CODE[code] + " (" + code + ")");
    }
}

/*
 * Holds the numeric codes exchanged with a SANE daemon: procedure numbers, status codes with their
 * messages, the value and constraint types of option descriptors, option actions, bit masks and
 * frame formats. Only some status codes have names of their own; the others are reached through
 * STATUS_CODE.
 */
package SK.almevik.sane;

/**
 * Values of the SANE network protocol and of the SANE standard.
 */
public interface SaneConstants {
    // Remote procedure codes:
    public static final int SANE_NET_INIT = 0;
    /**
     * SANE_NET_INIT through SANE_NET_EXIT are numbered 0 to 10 with no gaps, one number for each
     * remote procedure.
     */
    public static final int SANE_NET_GET_DEVICES = 1;
    public static final int SANE_NET_OPEN = 2;
    public static final int SANE_NET_CLOSE = 3;
    public static final int SANE_NET_GET_OPTION_DESCRIPTORS = 4;
    public static final int SANE_NET_CONTROL_OPTION = 5;
    public static final int SANE_NET_GET_PARAMETERS = 6;
    public static final int SANE_NET_START = 7;
    public static final int SANE_NET_CANCEL = 8;
    public static final int SANE_NET_AUTHORIZE = 9;
    public static final int SANE_NET_EXIT = 10;

    // Status codes, indexes into STATUS_CODE:
    public static final int SANE_STATUS_GOOD = 0;
    public static final int SANE_STATUS_UNSUPPORTED = 1;
    public static final int SANE_STATUS_INVAL = 4;

    /**
     * Indexed by the status word, so status 4 (SANE_STATUS_INVAL) gives "Invalid argument". Codes
     * 2, 3 and 5 to 11 have messages but no named constant, and a status of 12 or more falls
     * outside the array.
     */
    public static final String[] STATUS_CODE = {
        "Success", "Operation not supported", "Operation was cancelled", "Device busy",
        "Invalid argument", "End of file reached", "Document feeder jammed",
        "Document feeder out of documents", "Scanner cover is open", "Error during device I/O",
        "Out of memory", "Access to resource has been denied"
    };

    // Value types:
    public static final int SANE_TYPE_BOOL = 0;
    public static final int SANE_TYPE_INT = 1;
    public static final int SANE_TYPE_FIXED = 2;
    public static final int SANE_TYPE_STRING = 3;
    public static final int SANE_TYPE_BUTTON = 4;
    public static final int SANE_TYPE_GROUP = 5;

    // Constraint types:
    public static final int SANE_CONSTRAINT_NONE = 0;
    public static final int SANE_CONSTRAINT_RANGE = 1;
    public static final int SANE_CONSTRAINT_WORD_LIST = 2;
    public static final int SANE_CONSTRAINT_STRING_LIST = 3;

    // Option actions, capability and info bits:
    public static final int SANE_ACTION_GET_VALUE = 0;
    public static final int SANE_ACTION_SET_VALUE = 1;
    /**
     * SANE_CAP_SOFT_SELECT and SANE_INFO_RELOAD_OPTIONS are single bits, so test them with &
     * against a capability or info word rather than comparing for equality.
     */
    public static final int SANE_CAP_SOFT_SELECT = 1;
    public static final int SANE_INFO_RELOAD_OPTIONS = 2;

    // Frame formats:
    public static final int SANE_FRAME_GRAY = 0;
    public static final int SANE_FRAME_RGB = 1;
}

package net.obsavex.fusion.data.api;

/**
 * A failure while resolving or running a data query. The code tells the cases apart:
 * 1 index system not found (setup then falls back to a QVIEW scheme), 2 no scheme found,
 * 5 more than one scheme, 6 registered DTS not found, 9 system configuration error,
 * 0 anything else.
 */
public class DataException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Must differ from 1, or configuration errors would be taken for "index system not found".
     */
    private static final int SYSTEM_CONFIG_ERROR = 9;

    private final int code;

    public DataException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public DataException(String msg) {
        this(0, msg);
    }

    public int getCode() {
        return code;
    }

    /**
     * Creates (does not throw) the exception for a wrong system configuration.
     */
    public static DataException systemConfigError(String msg) {
        return new DataException(SYSTEM_CONFIG_ERROR, msg);
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: common base of the query exceptions.
package system.qizx.api;

public class QizxException extends Exception {
    private static final long serialVersionUID = 1L;

    public QizxException(String message) {
        super(message);
    }

    public QizxException(String message, Throwable cause) {
        super(message, cause);
    }
}

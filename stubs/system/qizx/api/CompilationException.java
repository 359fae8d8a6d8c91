// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a query failed to compile or to bind.
package system.qizx.api;

public class CompilationException extends QizxException {
    private static final long serialVersionUID = 1L;

    public CompilationException(String message) {
        super(message);
    }

    public CompilationException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a query failed while running.
package system.qizx.api;

public class EvaluationException extends QizxException {
    private static final long serialVersionUID = 1L;

    public EvaluationException(String message) {
        super(message);
    }

    public EvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: the hook for SQL-access query functions. Saxon-HE has no SQL extension functions, so nothing is registered.
package system.qizx.xquery.ext;

import system.qizx.api.EvaluationException;
import system.qizx.xquery.PredefinedModule;

public final class SqlConnection {

    private SqlConnection() {
    }

    /**
     * Does nothing: no SQL functions are available on Saxon-HE.
     */
    public static void plugHook(PredefinedModule module) throws EvaluationException {
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: the mutable static context of a session.
package system.qizx.api;

import system.qizx.xquery.XQItemType;

public interface XQueryContext {

    /**
     * The variables declared so far, in declaration order; never null.
     */
    QName[] getVariableNames();

    void removeVariable(QName name);

    /**
     * Declares an external variable for later compiles. A name that is not a valid XML name is
     * ignored.
     */
    void declareVariable(QName name, XQItemType type);
}

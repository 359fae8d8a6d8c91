// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a query value (an item or a sequence).
package system.qizx.api;

import net.sf.saxon.s9api.XdmValue;

public interface Item {

    /**
     * The string value (of the current item, for a sequence).
     */
    String getString() throws EvaluationException;

    /**
     * The value as xs:boolean (of the current item, for a sequence).
     */
    boolean getBoolean() throws EvaluationException;

    /**
     * The whole value as Saxon sees it, used to bind variables and the context item.
     */
    XdmValue toXdmValue();
}

// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the namespace and function library of XBRL Formula (xff). It registers no functions: they work on the focus XBRL instance, which is always null in this tree.
package net.obsavex.xbrl.core.xff;

import net.sf.saxon.s9api.ExtensionFunction;

public final class XffFunctionPlugger {

    public static final String XFF_NS = "http://www.xbrl.org/2010/function/formula";

    /** The library's functions, for PredefinedModule.registerFunctionPlugger; none here. */
    public static final ExtensionFunction[] Plugger = {};

    private XffFunctionPlugger() {
    }
}

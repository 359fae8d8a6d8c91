// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the namespace and function library of the XBRL Functions Registry (xfi). It registers no functions: they work on the focus XBRL instance, which is always null in this tree.
package net.obsavex.xbrl.core.xfi;

import net.sf.saxon.s9api.ExtensionFunction;

public final class XfiFunctionPlugger {

    public static final String XFI_NS = "http://www.xbrl.org/2008/function/instance";

    /** The library's functions, for PredefinedModule.registerFunctionPlugger; none here. */
    public static final ExtensionFunction[] Plugger = {};

    private XfiFunctionPlugger() {
    }
}

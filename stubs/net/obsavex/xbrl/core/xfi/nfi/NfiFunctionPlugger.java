// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the namespace and function library of the nfi functions. It registers no functions: they work on the focus XBRL instance, which is always null in this tree.
package net.obsavex.xbrl.core.xfi.nfi;

import net.sf.saxon.s9api.ExtensionFunction;

public final class NfiFunctionPlugger {

    /** The original's vendor namespace is not known from this tree; any URI works as long as nothing else relies on it. */
    public static final String NFI_NS = "urn:x-stand-in:xbrl:function:nfi";

    /** The library's functions, for PredefinedModule.registerFunctionPlugger; none here. */
    public static final ExtensionFunction[] Plugger = {};

    private NfiFunctionPlugger() {
    }
}

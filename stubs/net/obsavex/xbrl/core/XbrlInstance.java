// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: an XBRL instance document, usable as the XQuery focus node. Nothing in this tree creates one.
package net.obsavex.xbrl.core;

import system.qizx.api.Node;

public abstract class XbrlInstance implements Node {
}

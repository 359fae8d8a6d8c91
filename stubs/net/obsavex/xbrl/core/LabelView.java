// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: how a label is shown.
package net.obsavex.xbrl.core;

public enum LabelView {
    /** The label text. */
    Label
}

// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: a link:presentationArc.
package net.obsavex.xbrl.core;

import java.math.BigDecimal;

public class PresentationArc extends Arc {

    private final String preferredLabel;

    PresentationArc(BigDecimal order, int priority, boolean prohibited, String preferredLabel) {
        super(order, priority, prohibited);
        this.preferredLabel = preferredLabel;
    }

    /** The @preferredLabel role, or null. */
    public String getPreferredLabel() {
        return preferredLabel;
    }
}

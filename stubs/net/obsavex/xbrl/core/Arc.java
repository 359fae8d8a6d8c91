// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: an XLink arc of a linkbase.
package net.obsavex.xbrl.core;

import java.math.BigDecimal;

public class Arc {

    private final BigDecimal order;

    final int priority;

    final boolean prohibited;

    Arc(BigDecimal order, int priority, boolean prohibited) {
        this.order = order;
        this.priority = priority;
        this.prohibited = prohibited;
    }

    /** The @order attribute; 1 when absent. */
    public BigDecimal getOrder() {
        return order;
    }
}

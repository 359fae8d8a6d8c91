// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: one arc between two resolved locators.
package net.obsavex.xbrl.core;

public class Relationship {

    /** Source and target: an XmlSchemaElement, or the locator's href when it points at no loaded element. */
    final Object from;

    final Object to;

    private final Arc arc;

    Relationship(Object from, Object to, Arc arc) {
        this.from = from;
        this.to = to;
        this.arc = arc;
    }

    /** The target if it is a concept, else null. */
    public XbrlConcept toConcept() {
        return to instanceof XbrlConcept ? (XbrlConcept) to : null;
    }

    public Arc arc() {
        return arc;
    }
}

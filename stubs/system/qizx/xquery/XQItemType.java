// Stand-in for the maker's XQuery library (system.qizx), which can't be had: the declared type of a variable.
package system.qizx.xquery;

public class XQItemType {

    /** Any sequence: item()*. */
    public static final XQItemType ANY = new XQItemType("item()*");

    private final String sequenceType;

    private XQItemType(String sequenceType) {
        this.sequenceType = sequenceType;
    }

    /**
     * The type in XQuery syntax.
     */
    @Override
    public String toString() {
        return sequenceType;
    }
}

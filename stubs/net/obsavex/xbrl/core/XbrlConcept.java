// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: an element declaration in the item or tuple substitution group.
package net.obsavex.xbrl.core;

import system.qizx.api.QName;
import system.xml.schema.XmlSchemaElement;

public class XbrlConcept extends XmlSchemaElement {

    private final String prefixedName;

    private final boolean isAbstract;

    private final boolean tuple;

    private final QName schemaTypeName;

    XbrlConcept(QName name, String prefixedName, boolean isAbstract, boolean tuple, QName schemaTypeName) {
        super(name);
        this.prefixedName = prefixedName;
        this.isAbstract = isAbstract;
        this.tuple = tuple;
        this.schemaTypeName = schemaTypeName;
    }

    /** prefix:name, with the prefix the schema document declares for its target namespace. */
    public String getPrefixedName() {
        return prefixedName;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isTuple() {
        return tuple;
    }

    public boolean isItem() {
        return !tuple;
    }

    /** The @type as written, or null for an anonymous type. */
    public QName getSchemaTypeName() {
        return schemaTypeName;
    }

    @Override
    public String toString() {
        return prefixedName;
    }
}

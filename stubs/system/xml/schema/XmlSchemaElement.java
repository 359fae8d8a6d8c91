// Stand-in for the maker's XML schema library (system.xml.schema), which can't be had: a global element declaration.
package system.xml.schema;

import system.qizx.api.QName;

public class XmlSchemaElement {

    private final QName qualifiedName;

    public XmlSchemaElement(QName qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public QName getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public String toString() {
        return String.valueOf(qualifiedName);
    }
}

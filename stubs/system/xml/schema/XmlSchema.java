// Stand-in for the maker's XML schema library (system.xml.schema), which can't be had: one schema document.
package system.xml.schema;

import java.util.LinkedHashMap;
import java.util.Map;

import system.qizx.api.QName;

public class XmlSchema {

    private final String targetNamespace;

    /** Prefix ("" for the default namespace) to URI, as declared on the schema element, in document order. */
    private final Map<String, String> namespaces = new LinkedHashMap<String, String>();

    /** The global element declarations, in document order. */
    private final Map<QName, XmlSchemaElement> elements = new LinkedHashMap<QName, XmlSchemaElement>();

    public XmlSchema(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    public Map<QName, XmlSchemaElement> getElements() {
        return elements;
    }
}

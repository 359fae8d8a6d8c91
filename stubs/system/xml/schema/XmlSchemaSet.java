// Stand-in for the maker's XML schema library (system.xml.schema), which can't be had: the schemas of a document.
package system.xml.schema;

import java.util.ArrayList;
import java.util.List;

public class XmlSchemaSet {

    private final List<XmlSchema> schemas = new ArrayList<XmlSchema>();

    public void add(XmlSchema schema) {
        schemas.add(schema);
    }

    /** The namespace the first schema declaring the prefix binds it to, or null. */
    public String getNamespaceOfPrefix(String prefix) {
        String key = prefix == null ? "" : prefix;
        for (XmlSchema schema : schemas) {
            String uri = schema.getNamespaces().get(key);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }
}

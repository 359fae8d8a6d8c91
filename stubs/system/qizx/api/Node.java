// Stand-in for the maker's XQuery library (system.qizx), which can't be had: an XML node item.
package system.qizx.api;

import system.xml.schema.XmlSchemaSet;

public interface Node extends Item {

    /**
     * The schemas behind the node's document, or null.
     */
    XmlSchemaSet getSchemas();
}

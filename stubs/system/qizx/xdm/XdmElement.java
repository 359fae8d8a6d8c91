// Stand-in for the maker's XQuery library (system.qizx), which can't be had: an XML element over the JDK DOM.
package system.qizx.xdm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XdmElement {

    private final Element element;

    XdmElement(Element element) {
        this.element = element;
    }

    /**
     * Appends a child element with that name (no namespace) and returns it.
     */
    public XdmElement addElement(String name) {
        Element child = element.getOwnerDocument().createElementNS(null, name);
        element.appendChild(child);
        return new XdmElement(child);
    }

    /**
     * Sets or replaces the no-namespace attribute name.
     */
    public void setAttribute(String name, String value) {
        element.setAttributeNS(null, name, value);
    }

    /**
     * The value of the no-namespace attribute name, or null when absent.
     */
    public String getAttributeValue(String name) {
        Attr attr = element.getAttributeNodeNS(null, name);
        return attr == null ? null : attr.getValue();
    }

    /**
     * The element name without its prefix.
     */
    public String getLocalName() {
        String name = element.getLocalName();
        return name != null ? name : element.getNodeName();
    }

    /**
     * The child elements in document order; an empty array for a leaf.
     */
    public XdmElement[] elements() {
        List<XdmElement> children = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                children.add(new XdmElement((Element) n));
        }
        return children.toArray(new XdmElement[0]);
    }
}

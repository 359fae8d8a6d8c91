// Stand-in for the maker's XQuery library (system.qizx), which can't be had: an XML document over the JDK DOM.
package system.qizx.xdm;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XdmDocument {

    private Document document;

    /**
     * An empty document, without a document element.
     */
    public XdmDocument() {
        try {
            document = newFactory().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static DocumentBuilderFactory newFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory;
    }

    /**
     * Replaces this document with the one parsed from in.
     */
    public void load(InputStream in) throws IOException, SAXException {
        try {
            document = newFactory().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The root element, or null when the document has none.
     */
    public XdmElement getDocumentElement() {
        Element root = document.getDocumentElement();
        return root == null ? null : new XdmElement(root);
    }

    /**
     * Creates the document element (no namespace) and returns it.
     */
    public XdmElement addElement(String name) {
        Element element = document.createElementNS(null, name);
        document.appendChild(element);
        return new XdmElement(element);
    }

    /**
     * The whole document as text, with an XML declaration naming UTF-8. Newlines, carriage
     * returns and tabs in attribute values are written as character references, so the text
     * reads back through load() unchanged. The JDK's own serializer is used whatever
     * TransformerFactory the classpath registers (Saxon registers one).
     */
    public String getOuterXml() {
        try {
            Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            document.setXmlStandalone(true);
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}

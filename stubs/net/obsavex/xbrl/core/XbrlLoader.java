// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: discovers a DTS from local files and reads its schemas, labels, role types and presentation networks.
package net.obsavex.xbrl.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import system.qizx.api.QName;
import system.qizx.xdm.IQName;
import system.xml.schema.XmlSchema;
import system.xml.schema.XmlSchemaElement;

public class XbrlLoader {

    private static final Logger log = LoggerFactory.getLogger(XbrlLoader.class);

    private static final String XS = XMLConstants.W3C_XML_SCHEMA_NS_URI;
    private static final String LINK = "http://www.xbrl.org/2003/linkbase";
    private static final String XLINK = "http://www.w3.org/1999/xlink";
    private static final String XBRLI = "http://www.xbrl.org/2003/instance";
    private static final String XBRLDT = "http://xbrl.org/2005/xbrldt";
    private static final String PARENT_CHILD = "http://www.xbrl.org/2003/arcrole/parent-child";

    private static final QName ITEM = IQName.get(XBRLI, "item");
    private static final QName TUPLE = IQName.get(XBRLI, "tuple");
    private static final Set<QName> ITEM_HEADS = new HashSet<QName>(Arrays.<QName>asList(ITEM,
            IQName.get(XBRLDT, "hypercubeItem"), IQName.get(XBRLDT, "dimensionItem")));

    private final HandlerContext handlerContext = new HandlerContext();

    private TaxonomySet activeDTS;

    // State of the load in progress.
    private XbrlUrlResolver resolver;
    private DocumentBuilder builder;
    private TaxonomySet dts;
    private Set<String> seen;
    private Deque<Object[]> queue;              // {URI, namespace of the import or null}
    private List<Object[]> declarations;        // {XmlSchema, xs:element, document URI, prefix}
    private List<Object[]> linkbases;           // {link:linkbase, document URI}
    private Map<String, XmlSchemaElement> elementsByHref;
    private Map<String, List<Relationship>> arcsByRole;  // presentation relationships by ELR, before pruning

    /** The same context on every call. */
    public HandlerContext getHandlerContext() {
        return handlerContext;
    }

    public TaxonomySet getActiveDTS() {
        return activeDTS;
    }

    /** Loads the DTS of an entry URL or file path; a missing entry or a missing non-XBRL-spec document fails. */
    public void load(String entry) {
        if (entry == null || entry.trim().isEmpty()) {
            throw new IllegalArgumentException("The taxonomy entry is empty");
        }
        resolver = handlerContext.getXmlResolver() != null ? handlerContext.getXmlResolver() : new XbrlUrlResolver();
        builder = newBuilder();
        dts = new TaxonomySet();
        seen = new HashSet<String>();
        queue = new ArrayDeque<Object[]>();
        declarations = new ArrayList<Object[]>();
        linkbases = new ArrayList<Object[]>();
        elementsByHref = new HashMap<String, XmlSchemaElement>();
        arcsByRole = new LinkedHashMap<String, List<Relationship>>();

        URI entryUri = resolver.resolveUri(entry, null);
        seen.add(withoutFragment(entryUri));
        queue.add(new Object[] {entryUri, null});
        boolean first = true;
        while (!queue.isEmpty()) {
            Object[] next = queue.poll();
            URI uri = (URI) next[0];
            Document doc = read(uri, (String) next[1], first);
            first = false;
            if (doc == null) {
                continue;
            }
            Element root = doc.getDocumentElement();
            if (is(root, XS, "schema")) {
                XmlSchema schema = new XmlSchema(root.hasAttribute("targetNamespace")
                        ? root.getAttribute("targetNamespace") : null);
                schema.getNamespaces().putAll(readNamespaces(uri));
                dts.schemas.add(schema);
                readSchema(root, uri, schema, prefixOf(schema.getNamespaces(), schema.getTargetNamespace()));
            } else if (is(root, LINK, "linkbase")) {
                readLinkbase(root, uri);
            }
        }
        buildElements();
        for (Object[] linkbase : linkbases) {
            readLinks((Element) linkbase[0], (URI) linkbase[1]);
        }
        buildNetworks();
        activeDTS = dts;
    }

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parsed document, or null for a missing XBRL specification document (skipped with a warning). */
    private Document read(URI uri, String namespace, boolean entry) {
        File file = resolver.getLocalFile(uri);
        if (file == null || !file.isFile()) {
            if (!entry && (isSpec(namespace) || isSpec(uri.toString()))) {
                log.warn("XBRL specification document not in the taxonomy cache, skipped: {}", uri);
                return null;
            }
            throw new IllegalStateException("Taxonomy document not found: " + uri
                    + (file != null ? " (looked for " + file + ")" : ""));
        }
        try {
            return builder.parse(file);
        } catch (SAXException | IOException e) {
            throw new IllegalStateException("Cannot read taxonomy document " + uri + ": " + e.getMessage(), e);
        }
    }

    private static boolean isSpec(String uri) {
        return uri != null && uri.matches("https?://(www\\.)?xbrl\\.org/.*");
    }

    /** The namespace declarations of the root element in document order (the DOM does not keep that order). */
    private Map<String, String> readNamespaces(URI uri) {
        Map<String, String> namespaces = new LinkedHashMap<String, String>();
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try (InputStream in = new FileInputStream(resolver.getLocalFile(uri))) {
            XMLStreamReader reader = factory.createXMLStreamReader(in);
            while (reader.next() != XMLStreamReader.START_ELEMENT) {
                // skip the prolog
            }
            for (int i = 0; i < reader.getNamespaceCount(); i++) {
                String prefix = reader.getNamespacePrefix(i);
                namespaces.put(prefix == null ? "" : prefix, reader.getNamespaceURI(i));
            }
            reader.close();
        } catch (IOException | XMLStreamException e) {
            throw new IllegalStateException("Cannot read taxonomy document " + uri + ": " + e.getMessage(), e);
        }
        return namespaces;
    }

    /** The first non-default prefix bound to namespace, or null. */
    private static String prefixOf(Map<String, String> namespaces, String namespace) {
        for (Map.Entry<String, String> e : namespaces.entrySet()) {
            if (!e.getKey().isEmpty() && e.getValue().equals(namespace)) {
                return e.getKey();
            }
        }
        return null;
    }

    private void readSchema(Element root, URI uri, XmlSchema schema, String prefix) {
        for (Element child : children(root)) {
            if (is(child, XS, "element")) {
                declarations.add(new Object[] {schema, child, withoutFragment(uri), prefix});
            } else if (is(child, XS, "import")) {
                follow(child, uri, child.getAttribute("schemaLocation"), child.getAttribute("namespace"));
            } else if (is(child, XS, "include") || is(child, XS, "redefine")) {
                // An included document adds its declarations to the including schema.
                URI included = resolve(child, uri, child.getAttribute("schemaLocation"));
                if (included != null && seen.add(withoutFragment(included))) {
                    Document doc = read(included, schema.getTargetNamespace(), false);
                    if (doc != null && is(doc.getDocumentElement(), XS, "schema")) {
                        String own = prefixOf(readNamespaces(included), schema.getTargetNamespace());
                        readSchema(doc.getDocumentElement(), included, schema, own != null ? own : prefix);
                    }
                }
            } else if (is(child, XS, "annotation")) {
                for (Element appinfo : children(child)) {
                    if (!is(appinfo, XS, "appinfo")) {
                        continue;
                    }
                    for (Element x : children(appinfo)) {
                        if (is(x, LINK, "linkbaseRef")) {
                            follow(x, uri, x.getAttributeNS(XLINK, "href"), null);
                        } else if (is(x, LINK, "linkbase")) {
                            readLinkbase(x, uri);
                        } else if (is(x, LINK, "roleType")) {
                            String definition = null;
                            for (Element d : children(x)) {
                                if (is(d, LINK, "definition")) {
                                    definition = d.getTextContent().trim();
                                }
                            }
                            dts.roleTypes.add(new RoleType(x.getAttribute("roleURI"), x.getAttribute("id"), definition));
                        }
                    }
                }
            }
        }
    }

    /** Records a linkbase and queues the documents its locators, roleRefs and arcroleRefs point to. */
    private void readLinkbase(Element linkbase, URI uri) {
        linkbases.add(new Object[] {linkbase, uri});
        for (String name : new String[] {"loc", "roleRef", "arcroleRef"}) {
            for (Element e : descendants(linkbase, name)) {
                follow(e, uri, e.getAttributeNS(XLINK, "href"), null);
            }
        }
    }

    private void follow(Element at, URI uri, String href, String namespace) {
        URI target = resolve(at, uri, href);
        if (target != null && seen.add(withoutFragment(target))) {
            queue.add(new Object[] {URI.create(withoutFragment(target)), namespace});
        }
    }

    /** href against the element's base (xml:base honoured), or null for an empty href. */
    private URI resolve(Element at, URI uri, String href) {
        return href == null || href.trim().isEmpty() ? null : resolver.resolveUri(href, base(at, uri));
    }

    private URI base(Node node, URI uri) {
        if (!(node instanceof Element)) {
            return uri;
        }
        URI parent = base(node.getParentNode(), uri);
        String xmlBase = ((Element) node).getAttributeNS(XMLConstants.XML_NS_URI, "base");
        return xmlBase.isEmpty() ? parent : resolver.resolveUri(xmlBase, parent);
    }

    private static String withoutFragment(URI uri) {
        String s = uri.toString();
        int hash = s.indexOf('#');
        return hash < 0 ? s : s.substring(0, hash);
    }

    /** Makes the declared elements, as concepts when their substitution group chain reaches item or tuple. */
    private void buildElements() {
        Map<QName, QName> heads = new HashMap<QName, QName>();
        for (Object[] d : declarations) {
            Element el = (Element) d[1];
            String sg = el.getAttribute("substitutionGroup");
            if (!sg.isEmpty()) {
                heads.put(IQName.get(((XmlSchema) d[0]).getTargetNamespace(), el.getAttribute("name")), qname(el, sg));
            }
        }
        for (Object[] d : declarations) {
            XmlSchema schema = (XmlSchema) d[0];
            Element el = (Element) d[1];
            String name = el.getAttribute("name");
            if (name.isEmpty()) {
                continue;
            }
            QName qname = IQName.get(schema.getTargetNamespace(), name);
            if (schema.getElements().containsKey(qname)) {
                continue;
            }
            QName head = heads.get(qname);
            Set<QName> visited = new HashSet<QName>();
            while (head != null && !ITEM_HEADS.contains(head) && !TUPLE.equals(head) && visited.add(head)) {
                head = heads.get(head);
            }
            XmlSchemaElement element;
            if (head != null && (ITEM_HEADS.contains(head) || TUPLE.equals(head))) {
                String abs = el.getAttribute("abstract").trim();
                String type = el.getAttribute("type");
                element = new XbrlConcept(qname, d[3] != null ? d[3] + ":" + name : name,
                        abs.equals("true") || abs.equals("1"), TUPLE.equals(head), type.isEmpty() ? null : qname(el, type));
            } else {
                element = new XmlSchemaElement(qname);
            }
            schema.getElements().put(qname, element);
            if (el.hasAttribute("id")) {
                elementsByHref.put(d[2] + "#" + el.getAttribute("id"), element);
            }
        }
    }

    /** A QName-valued attribute resolved through the element's in-scope namespaces. */
    private static QName qname(Element el, String value) {
        String v = value.trim();
        int colon = v.indexOf(':');
        String ns = el.lookupNamespaceURI(colon < 0 ? null : v.substring(0, colon));
        return IQName.get(ns, v.substring(colon + 1));
    }

    private void readLinks(Element linkbase, URI uri) {
        for (Element link : children(linkbase)) {
            boolean labels = is(link, LINK, "labelLink");
            if (!labels && !is(link, LINK, "presentationLink")) {
                continue;
            }
            Map<String, List<Object>> locators = new HashMap<String, List<Object>>();
            Map<String, List<String[]>> resources = new HashMap<String, List<String[]>>();
            for (Element e : children(link)) {
                String label = e.getAttributeNS(XLINK, "label");
                if (is(e, LINK, "loc")) {
                    URI target = resolve(e, uri, e.getAttributeNS(XLINK, "href"));
                    String href = target == null ? "" : target.toString();
                    XmlSchemaElement element = elementsByHref.get(href);
                    locators.computeIfAbsent(label, k -> new ArrayList<Object>()).add(element != null ? element : href);
                } else if (is(e, LINK, "label")) {
                    String role = e.getAttributeNS(XLINK, "role");
                    resources.computeIfAbsent(label, k -> new ArrayList<String[]>()).add(new String[] {
                            role.isEmpty() ? XbrlHelper.STANDARD_LABEL : role, lang(e), e.getTextContent().trim()});
                }
            }
            String role = link.getAttributeNS(XLINK, "role");
            for (Element arc : children(link)) {
                List<Object> from = locators.get(arc.getAttributeNS(XLINK, "from"));
                String to = arc.getAttributeNS(XLINK, "to");
                if (from == null) {
                    continue;
                }
                if (labels && is(arc, LINK, "labelArc") && resources.containsKey(to)) {
                    for (Object source : from) {
                        if (source instanceof XbrlConcept) {
                            dts.labels.computeIfAbsent((XbrlConcept) source, k -> new ArrayList<String[]>())
                                    .addAll(resources.get(to));
                        }
                    }
                } else if (!labels && is(arc, LINK, "presentationArc") && locators.containsKey(to)
                        && PARENT_CHILD.equals(arc.getAttributeNS(XLINK, "arcrole"))) {
                    String preferred = arc.getAttribute("preferredLabel");
                    PresentationArc parsed = new PresentationArc(decimal(arc.getAttribute("order")),
                            integer(arc.getAttribute("priority")), "prohibited".equals(arc.getAttribute("use")),
                            preferred.isEmpty() ? null : preferred);
                    List<Relationship> list = arcsByRole.computeIfAbsent(role, k -> new ArrayList<Relationship>());
                    for (Object source : from) {
                        for (Object target : locators.get(to)) {
                            list.add(new Relationship(source, target, parsed));
                        }
                    }
                }
            }
        }
    }

    private static String lang(Node node) {
        for (Node n = node; n instanceof Element; n = n.getParentNode()) {
            Element e = (Element) n;
            if (e.hasAttributeNS(XMLConstants.XML_NS_URI, "lang")) {
                return e.getAttributeNS(XMLConstants.XML_NS_URI, "lang").trim();
            }
        }
        return "";
    }

    private static BigDecimal decimal(String s) {
        try {
            return s.trim().isEmpty() ? BigDecimal.ONE : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ONE;
        }
    }

    private static int integer(String s) {
        try {
            return s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Per ELR: among equivalent relationships (same source, target, order and preferred label) the highest
     * priority wins, and a winning prohibition removes them all; then the rest is added in document order,
     * dropping any that would close a cycle.
     */
    private void buildNetworks() {
        for (Map.Entry<String, List<Relationship>> e : arcsByRole.entrySet()) {
            Map<List<Object>, Relationship> winners = new LinkedHashMap<List<Object>, Relationship>();
            for (Relationship r : e.getValue()) {
                PresentationArc arc = (PresentationArc) r.arc();
                List<Object> key = Arrays.asList(r.from, r.to, arc.getOrder().stripTrailingZeros(),
                        arc.getPreferredLabel());
                Relationship current = winners.get(key);
                if (current == null || arc.priority > current.arc().priority
                        || arc.priority == current.arc().priority && arc.prohibited) {
                    winners.put(key, r);
                }
            }
            RelationshipSet set = new RelationshipSet(e.getKey(), dts);
            for (Relationship r : winners.values()) {
                if (!r.arc().prohibited && !set.add(r)) {
                    log.warn("Presentation arc {} -> {} in {} would close a cycle, dropped", r.from, r.to, e.getKey());
                }
            }
            set.finish();
            dts.presentation.put(e.getKey(), set);
        }
    }

    private static boolean is(Node node, String namespace, String localName) {
        return node instanceof Element && namespace.equals(node.getNamespaceURI())
                && localName.equals(node.getLocalName());
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static List<Element> descendants(Element parent, String linkName) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagNameNS(LINK, linkName);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}

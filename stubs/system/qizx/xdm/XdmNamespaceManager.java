// Stand-in for the maker's XQuery library (system.qizx), which can't be had: resolves prefixes against the namespaces in scope at a focus node.
package system.qizx.xdm;

import java.io.Serializable;

import net.sf.saxon.om.NamespaceUri;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;

import system.qizx.api.Node;

public class XdmNamespaceManager implements Serializable {
    private static final long serialVersionUID = 1L;

    private final transient Node focus;

    /**
     * focus may be null: no prefix is then known.
     */
    public XdmNamespaceManager(Node focus) {
        this.focus = focus;
    }

    public Node getFocusNode() {
        return focus;
    }

    /**
     * The namespace bound to prefix at the focus node, or null when there is no focus node or
     * the prefix is not bound there. Subclasses may add their own bindings.
     */
    public String getNamespaceURI(String prefix) {
        if (focus == null)
            return null;
        XdmValue value = focus.toXdmValue();
        if (!(value instanceof XdmNode))
            return null;
        NamespaceUri uri = ((XdmNode) value).getUnderlyingNode().getAllNamespaces()
                .getURIForPrefix(prefix, false);
        return uri == null ? null : uri.toString();
    }
}

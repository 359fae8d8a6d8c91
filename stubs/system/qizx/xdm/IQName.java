// Stand-in for the maker's XQuery library (system.qizx), which can't be had: an immutable qualified name.
package system.qizx.xdm;

import system.qizx.api.QName;

public final class IQName extends QName {

    private final String namespaceURI;
    private final String localPart;

    private IQName(String namespaceURI, String localPart) {
        this.namespaceURI = namespaceURI == null ? "" : namespaceURI;
        this.localPart = localPart == null ? "" : localPart;
    }

    public static IQName get(String localName) {
        return new IQName("", localName);
    }

    public static IQName get(String namespaceURI, String localName) {
        return new IQName(namespaceURI, localName);
    }

    @Override
    public String getNamespaceURI() {
        return namespaceURI;
    }

    @Override
    public String getLocalPart() {
        return localPart;
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: a qualified name.
package system.qizx.api;

import java.util.Objects;

public abstract class QName {

    public abstract String getNamespaceURI();

    public abstract String getLocalPart();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QName)) return false;
        QName q = (QName) o;
        return Objects.equals(getNamespaceURI(), q.getNamespaceURI()) && Objects.equals(getLocalPart(), q.getLocalPart());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNamespaceURI(), getLocalPart());
    }

    @Override
    public String toString() {
        return getNamespaceURI().isEmpty() ? getLocalPart() : "{" + getNamespaceURI() + "}" + getLocalPart();
    }
}

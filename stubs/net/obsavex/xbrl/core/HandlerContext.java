// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: the resolver and options a loader works with.
package net.obsavex.xbrl.core;

public class HandlerContext {

    private XbrlUrlResolver xmlResolver;

    private final LoadOptions options = new LoadOptions();

    public XbrlUrlResolver getXmlResolver() {
        return xmlResolver;
    }

    public void setXmlResolver(XbrlUrlResolver xmlResolver) {
        this.xmlResolver = xmlResolver;
    }

    public LoadOptions getOptions() {
        return options;
    }
}

// Stand-in for the maker's XQuery library (system.qizx), which can't be had: creates query sessions on Saxon-HE.
package system.qizx.api;

import java.net.URL;

import net.sf.saxon.s9api.Processor;

public class XQuerySessionManager {

    /** Saxon's processor is thread-safe, so one serves every session. */
    private static final Processor processor = new Processor(false);

    private final URL baseURI;

    public XQuerySessionManager(URL baseURI) {
        this.baseURI = baseURI;
    }

    public XQuerySession createSession() {
        return new XQuerySession(processor, baseURI);
    }
}

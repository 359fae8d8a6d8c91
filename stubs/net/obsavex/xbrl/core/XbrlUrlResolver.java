// Stand-in for the maker's XBRL library (net.obsavex.xbrl.core), which can't be had: maps taxonomy URLs to files of the local cache (no network).
package net.obsavex.xbrl.core;

import java.io.File;
import java.net.URI;
import java.nio.file.Paths;
import java.util.regex.Pattern;

public class XbrlUrlResolver {

    /** A URI scheme; two letters at least, so that "C:\..." stays a path. */
    private static final Pattern SCHEME = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]+:");

    private final String cacheBase;

    /** The cache is the folder named by the system property xbrl.cache, else xbrl-cache in the working directory. */
    public XbrlUrlResolver() {
        String configured = System.getProperty("xbrl.cache");
        File base = configured != null && !configured.trim().isEmpty() ? new File(configured.trim())
                : new File(System.getProperty("user.dir"), "xbrl-cache");
        cacheBase = base.getAbsolutePath();
    }

    public String getCacheBase() {
        return cacheBase;
    }

    /** An href as an absolute URI: relative ones against base; without a base, a non-URL is a file path. */
    public URI resolveUri(String href, URI base) {
        String h = href.trim();
        if (SCHEME.matcher(h).find()) {
            return canonical(URI.create(escape(h)).normalize());
        }
        if (base == null) {
            return Paths.get(h).toAbsolutePath().normalize().toUri();
        }
        return canonical(base.resolve(escape(h)).normalize());
    }

    /** file:/a and file:///a are one document: always the second form. */
    private static URI canonical(URI uri) {
        if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getRawAuthority() != null) {
            return uri;
        }
        String fragment = uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment();
        return URI.create("file:///" + uri.getRawSchemeSpecificPart().replaceFirst("^/+", "") + fragment);
    }

    private static String escape(String href) {
        return href.replace('\\', '/').replace(" ", "%20");
    }

    /** The local file of a document URI: http(s)://host/path is <cacheBase>/<scheme>/<host>/<path>; null if none. */
    public File getLocalFile(URI uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("file")) {
            return new File(URI.create("file:" + uri.getRawSchemeSpecificPart()));
        }
        if ((scheme.equals("http") || scheme.equals("https")) && uri.getHost() != null) {
            String path = uri.getPath() == null ? "" : uri.getPath();
            return new File(cacheBase, scheme + File.separator + uri.getHost() + path.replace('/', File.separatorChar));
        }
        return null;
    }
}

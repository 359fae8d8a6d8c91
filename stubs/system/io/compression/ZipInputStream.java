// Stand-in for the maker's compression library (system.io.compression), which can't be had: reads a zip stream whose entry names use a given charset.
package system.io.compression;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.ZipException;

public class ZipInputStream extends FilterInputStream {

    /**
     * Entry names are decoded with charsetName, except those flagged as UTF-8 in the zip, which
     * the JDK decodes as UTF-8.
     */
    public ZipInputStream(InputStream in, String charsetName) throws IOException {
        super(new java.util.zip.ZipInputStream(in, charset(charsetName)));
    }

    private static Charset charset(String charsetName) throws UnsupportedEncodingException {
        try {
            return Charset.forName(charsetName);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedEncodingException(charsetName);
        }
    }

    /**
     * The next entry, positioned at its data, or null at the end. A name that cannot be decoded
     * raises a ZipException.
     */
    public ZipEntry getNextEntry() throws IOException {
        try {
            java.util.zip.ZipEntry entry = ((java.util.zip.ZipInputStream) in).getNextEntry();
            return entry == null ? null : new ZipEntry(entry);
        } catch (IllegalArgumentException e) {
            ZipException ze = new ZipException(e.getMessage());
            ze.initCause(e);
            throw ze;
        }
    }
}

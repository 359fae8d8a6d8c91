// Stand-in for the maker's compression library (system.io.compression), which can't be had: one entry of a zip stream.
package system.io.compression;

public class ZipEntry extends java.util.zip.ZipEntry {

    ZipEntry(java.util.zip.ZipEntry entry) {
        super(entry);
    }
}

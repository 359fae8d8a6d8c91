// Stand-in for the maker's base library (system.lang), which can't be had: .NET-style int parsing.
package system.lang;

public final class Int32 {

    private Int32() {
    }

    /**
     * Parses a decimal int, ignoring surrounding whitespace. Returns defaultValue for null, empty,
     * non-numeric or out-of-range text; never throws.
     */
    public static int parse(String s, int defaultValue) {
        if (s == null)
            return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

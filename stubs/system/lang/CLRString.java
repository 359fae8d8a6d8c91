// Stand-in for the maker's base library (system.lang), which can't be had: .NET-style string and character helpers.
package system.lang;

public final class CLRString {

    private CLRString() {
    }

    /**
     * Whitespace as .NET defines it: the Unicode space, line and paragraph separators (including
     * U+00A0 and U+3000), U+0009 to U+000D and U+0085.
     */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c) || c == '\u0085';
    }
}

// Stand-in for the maker's XML library (system.xml), which can't be had: lenient xs:boolean conversion.
package system.xml;

public final class XmlBoolean {

    private XmlBoolean() {
    }

    /**
     * null gives false; a Boolean itself; a String true for "true" or "1" (trimmed, any case);
     * a Number true when not zero; anything else false. Never throws.
     */
    public static boolean valueOf(Object value) {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof String) {
            String s = ((String) value).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        return false;
    }
}

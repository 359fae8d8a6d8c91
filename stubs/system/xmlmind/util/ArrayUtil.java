// Stand-in for the maker's utility library (system.xmlmind.util), which can't be had: array search and append.
package system.xmlmind.util;

import java.lang.reflect.Array;
import java.util.Objects;

public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * The first index whose element equals item (null-safe, exact match), or -1; -1 for a null
     * array.
     */
    public static int indexOf(Object[] array, Object item) {
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], item))
                return i;
        }
        return -1;
    }

    /**
     * A new array of componentType holding the elements of array followed by item; array itself
     * is left unchanged.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] array, T item, Class<T> componentType) {
        int length = array == null ? 0 : array.length;
        T[] result = (T[]) Array.newInstance(componentType, length + 1);
        if (length > 0)
            System.arraycopy(array, 0, result, 0, length);
        result[length] = item;
        return result;
    }
}

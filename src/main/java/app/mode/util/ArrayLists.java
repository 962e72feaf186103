package app.mode.util;

import java.util.Arrays;
import java.util.List;

/**
 * Helper class for java array list.
 */
public class ArrayLists {
    /**
     * The returned list is fixed-size and backed by the array; add or remove throws
     * UnsupportedOperationException.
     */
    public static <T> List<T> asList(T[] element) {
        return Arrays.asList(element);
    }
}

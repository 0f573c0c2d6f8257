package com.callatra.util;

import java.util.Collection;

/** True for null, an empty String and an empty Collection. */
public class CollectionUtil {
    public static boolean isEmpty(Object o) {
        if (o instanceof String) return ((String) o).isEmpty();
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        return o == null;
    }
}

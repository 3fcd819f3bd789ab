/*
 * Collection checks that accept null, a list comparison, and a varargs set builder.
 */
package com.selmero.reader.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Collection helpers.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * True when both lists hold equal items in the same order; a null list equals an empty one.
     */
    public static boolean equals(List<?> a, List<?> b) {
        // Null and empty count as the same; a non-empty a compared with a null b reaches
        // a.equals(null), which returns false.
        if (isEmpty(a)) {
            return isEmpty(b);
        }
        return a.equals(b);
    }

    @SafeVarargs
    public static <T> HashSet<T> newHashSet(T... items) {
        HashSet<T> set = new HashSet<>();
        // A null array gives an empty set, and repeated items are kept once.
        if (items != null) {
            Collections.addAll(set, items);
        }
        return set;
    }
}

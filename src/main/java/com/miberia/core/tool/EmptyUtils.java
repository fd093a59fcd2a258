/*
 * Collection emptiness checks that treat null as empty, so callers need no separate null test;
 * isNotEmpty is the exact negation of isEmpty.
 */
package com.miberia.core.tool;

import java.util.Collection;

/**
 * 判空工具，null 视为空
 */
public final class EmptyUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}

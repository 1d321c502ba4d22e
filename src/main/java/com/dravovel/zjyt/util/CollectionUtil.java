/*
 * True only for a map that is non-null and holds at least one entry.
 */
package com.dravovel.zjyt.util;

import java.util.Map;

/**
 * 集合判断
 */
public class CollectionUtil {

	public static boolean isNotEmptyMap(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}

/*
 * Joins string maps into key=value text; entries follow the map's own iteration order, an empty
 * map gives "" and a null value appears as "null".
 */
package com.inmobi.commons.utils;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /**
     * The entries as key=value, joined with the separator: {a=1, b=2} and "," give "a=1,b=2".
     */
    public static String join(Map<String, String> map, String separator) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return joined.toString();
    }
}

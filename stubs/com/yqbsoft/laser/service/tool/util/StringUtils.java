// Stand-in for the outside string util.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {
    public static boolean isBlank(Object o) {
        return null == o || o.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object o) {
        return !isBlank(o);
    }
}

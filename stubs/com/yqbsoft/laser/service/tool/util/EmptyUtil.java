// Stand-in for the outside empty util.
package com.yqbsoft.laser.service.tool.util;

public class EmptyUtil {
    public static boolean isEmpty(Object o) {
        return null == o || "".equals(o);
    }
}

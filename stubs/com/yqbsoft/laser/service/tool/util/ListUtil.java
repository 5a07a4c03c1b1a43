// Stand-in for the outside list util.
package com.yqbsoft.laser.service.tool.util;

import java.util.Collection;

public class ListUtil {
    public static boolean isNotEmpty(Collection<?> c) {
        return null != c && !c.isEmpty();
    }
}

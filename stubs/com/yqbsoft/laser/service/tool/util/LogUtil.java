// Stand-in for the outside log util: error(code, message) writes both.
package com.yqbsoft.laser.service.tool.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {
    private final Logger log;

    public LogUtil(Class<?> cls) {
        log = LoggerFactory.getLogger(cls);
    }

    public void error(String code, Object message) {
        log.error("{} {}", code, message);
    }
}

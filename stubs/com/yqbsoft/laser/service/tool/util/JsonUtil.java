// Stand-in for the outside JSON util.
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.SneakyThrows;

public class JsonUtil {
    private static final JsonUtil NORMAL = new JsonUtil();
    private final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JsonUtil buildNormalBinder() {
        return NORMAL;
    }

    @SneakyThrows
    public String toJson(Object o) {
        return mapper.writeValueAsString(o);
    }

    @SneakyThrows
    public <T> T getJsonToObject(String json, Class<T> cls) {
        return mapper.readValue(json, cls);
    }
}

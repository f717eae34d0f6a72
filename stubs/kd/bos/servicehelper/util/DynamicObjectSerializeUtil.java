/*
 * Stand-in for the host platform: serialises rows as JSON text, references as their ids.
 */
package kd.bos.servicehelper.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The type argument goes unused: each row becomes a map of its own values, with entries as nested
 * lists and references as their ids.
 */
public class DynamicObjectSerializeUtil {

    public static String serialize(Object[] rows, DynamicObjectType type) {
        return JSON.toJSONString(Stream.of(rows).map(DynamicObjectSerializeUtil::plain).collect(Collectors.toList()));
    }

    private static Object plain(Object row) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((DynamicObject) row).getValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                value = ((DynamicObjectCollection) value).stream().map(DynamicObjectSerializeUtil::plain).collect(Collectors.toList());
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            values.put(entry.getKey(), value);
        }
        return values;
    }
}

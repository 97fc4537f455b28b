/*
 * Flattens one JSON object into a string map: the String overload parses the text and delegates to
 * the JSONObject overload, which turns each value into text.
 */
package com.lonzh.lib.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON 转为键值表：每个键的值都取字符串形式（嵌套的对象、数组为其 JSON 文本）
 */
public class JSONParser {

    private JSONParser() {
    }

    /**
     * Malformed text throws JSONException to the caller.
     */
    public static Map<String, String> parseOne(String json) throws JSONException {
        return parseOne(new JSONObject(json));
    }

    public static Map<String, String> parseOne(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        // A null object gives an empty map rather than an exception.
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            // JSON null maps to Java null; numbers and booleans become their text, and nested
            // objects or arrays become their JSON text. Example: {"a":1,"b":null} gives a="1" and
            // b=null.
            map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }
}

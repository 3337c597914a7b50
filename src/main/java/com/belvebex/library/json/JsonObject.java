/*
 * Holds a JSON object's members in a LinkedHashMap, so keys iterate and serialize in the order
 * they were first put. toString renders the object by handing it to ObjectParser.writeObject over
 * a JsonWriter on a StringWriter.
 */
package com.belvebex.library.json;

import com.belvebex.library.json.parser.ObjectParser;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A JSON object in key order. Values are StringNumber, Boolean, String, JsonArray, JsonObject or
 * null.
 */
public class JsonObject {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /**
     * A repeated key keeps its first position and takes the new value, and a null value is stored
     * as a member.
     */
    public void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null both when the key is absent and when it maps to null.
     */
    public Object get(String key) {
        return values.get(key);
    }

    public Iterator<String> keys() {
        return values.keySet().iterator();
    }

    /**
     * The object as JSON text.
     */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        try {
            ObjectParser.writeObject(new JsonWriter(out), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}

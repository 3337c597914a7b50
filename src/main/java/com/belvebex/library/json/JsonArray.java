/*
 * Holds an ordered list of values and writes itself as JSON text through the array parser.
 */
package com.belvebex.library.json;

import com.belvebex.library.json.parser.JsonArrayParser;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * A JSON array. Elements are of the same kinds as the values of a {@link JsonObject}.
 */
public class JsonArray {
    /**
     * The ArrayList accepts nulls and duplicates, and get throws for an index outside 0 to
     * length() - 1.
     */
    private final ArrayList<Object> values = new ArrayList<>();

    public void add(Object value) {
        values.add(value);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int length() {
        return values.size();
    }

    /**
     * The array as JSON text.
     */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        try {
            // StringWriter does not throw IOException itself, so any IOException comes from the
            // parser and is rethrown unchecked.
            JsonArrayParser.INSTANCE.write(new JsonWriter(out), this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}

/*
 * Reads a whole JSON array into a JsonArray tree, then copies it into a new array of the token's
 * raw class, recursing for nested arrays. Writing resolves the component type's parser from the
 * shared registry and emits each element with it.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonArray;
import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;

public final class ArrayTypeParser<T> extends TypeParser<T> {
    private TypeToken<T> token;

    public ArrayTypeParser(TypeToken<T> token) {
        this.token = token;
    }

    /**
     * Array.set unboxes and widens where Java allows. It throws IllegalArgumentException when a
     * stored value does not fit the component type.
     */
    private T toArray(Class<?> arrayClass, JsonArray array) throws JsonException {
        Class<?> componentType = arrayClass.getComponentType();

        Object newArray = Array.newInstance(componentType, array.length());

        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JsonArray) {
                // Each inner JsonArray is built as the component class. For int[][], each row
                // becomes an int[].
                Array.set(newArray, i, toArray(componentType, (JsonArray) value));
            } else {
                Array.set(newArray, i, value);
            }
        }

        return (T) newArray;
    }

    @Override
    public final T read(JsonStreamReader reader) throws JsonException {
        JsonArray array = JsonArrayParser.readArray(reader);

        // The raw class is used, so a generic array type such as T[] is built as Object[].
        return toArray(token.getRawType(), array);
    }

    @Override
    public final void write(JsonWriter jsonWriter, T value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        // Elements are written by the component type, so int[][] writes inner int[] arrays.
        TypeParser parser = ParserRegistry.getInstance().getParser(TypeToken.get(token.getRawType().getComponentType()));
        jsonWriter.beginArray();
        // Array.getLength and Array.get also accept primitive arrays, boxing each element before
        // it reaches the component parser.
        for (int i = 0; i < Array.getLength(value); i++) {
            parser.write(jsonWriter, Array.get(value, i));
        }
        jsonWriter.endArray();
    }
}

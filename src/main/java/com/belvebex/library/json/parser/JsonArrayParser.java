/*
 * Converts between JSON arrays and JsonArray values. Reading walks the tokens and builds untyped
 * values, recursing into readArray for nested arrays and into ObjectParser.readObject for nested
 * objects. Writing looks up a parser in ParserRegistry for each non-null element and lets it write
 * that element. Null arrays and null elements both come out as JSON null.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonArray;
import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.number.StringNumber;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * JsonArray类型解析器
 */
public final class JsonArrayParser extends TypeParser {

    /**
     * 该解析器的单例
     */
    public static final JsonArrayParser INSTANCE = new JsonArrayParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        return readArray(jsonStreamReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object jsonArray) throws IOException {
        JsonArray array = (JsonArray) jsonArray;
        // The cast lets null through, so a null array is written as JSON null instead of failing.
        if (array == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value == null) {
                jsonWriter.nullValue();
            } else {
                // As in ObjectParser.writeObject, each element is written by its runtime class.
                TypeParser parser = ParserRegistry.getInstance().getParser(TypeToken.get(value.getClass()));
                parser.write(jsonWriter, value);
            }
        }
        jsonWriter.endArray();
    }

    /**
     * Reads a {@link JsonArray}, mapping elements as {@link ObjectParser#readObject} maps values.
     */
    public static JsonArray readArray(JsonStreamReader jsonStreamReader) throws JsonException {
        var array = new JsonArray();
        jsonStreamReader.beginArray();
        while (jsonStreamReader.hasNext()) {
            switch (jsonStreamReader.peek()) {
                // Numbers are kept as their text in a StringNumber, for example 1.50 rather than a
                // parsed double.
                case NUMBER -> array.add(new StringNumber(jsonStreamReader.nextString()));
                case BOOLEAN -> array.add(jsonStreamReader.nextBoolean());
                case NULL -> {
                    jsonStreamReader.nextNull();
                    array.add(null);
                }
                case STRING -> array.add(jsonStreamReader.nextString());
                case BEGIN_ARRAY -> array.add(readArray(jsonStreamReader));
                case BEGIN_OBJECT -> array.add(ObjectParser.readObject(jsonStreamReader));
                // Any other token where an element is expected, such as a name, is rejected.
                default -> throw new IllegalArgumentException();
            }
        }
        jsonStreamReader.endArray();
        return array;
    }
}

/*
 * Reads and writes Float values. Input is parsed as a double first and then narrowed, and a JSON
 * null reads as null.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 浮点解析器
 */
public final class FloatParser extends TypeParser {

    /**
     * 浮点解析器单例
     */
    public static FloatParser INSTANCE = new FloatParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // Narrowing can lose precision or range; for example 1e300 becomes Float infinity and 0.1
        // becomes the nearest float value.
        return jsonStreamReader.nextDouble().floatValue();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Float) value);
    }
}

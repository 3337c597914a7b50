/*
 * Reads and writes Integer values. A JSON null reads as null, and any other token goes to nextInt,
 * which decides what it accepts and how out-of-range values are handled.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 整型类型解析器
 */
public final class IntegerParser extends TypeParser {

    /**
     * 整型解析器单例
     */
    public static IntegerParser INSTANCE = new IntegerParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        return jsonStreamReader.nextInt();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        // The cast requires an Integer, so a Long or Short passed here throws ClassCastException.
        jsonWriter.value((Integer) value);
    }
}

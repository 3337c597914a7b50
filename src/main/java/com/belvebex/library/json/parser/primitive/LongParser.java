/*
 * Reads and writes Long values. A JSON null reads as null, and any other token goes to nextLong,
 * which decides what it accepts.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 长整型解析器
 */
public final class LongParser extends TypeParser {

    /**
     * 长整型解析器单例
     */
    public static LongParser INSTANCE = new LongParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        return jsonStreamReader.nextLong();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        // The cast requires a Long, so an Integer passed here throws ClassCastException.
        jsonWriter.value((Long) value);
    }
}

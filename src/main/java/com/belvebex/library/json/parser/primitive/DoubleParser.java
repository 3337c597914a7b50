/*
 * Reads and writes Double values. A JSON null reads as null, and any other token goes to
 * nextDouble, which decides what input it accepts.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 双精度浮点解析器
 */
public final class DoubleParser extends TypeParser {

    /**
     * 双精度浮点解析器单例
     */
    public static DoubleParser INSTANCE = new DoubleParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        return jsonStreamReader.nextDouble();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        // The value is cast to Double, so passing a Float or Integer here throws
        // ClassCastException.
        jsonWriter.value((Double) value);
    }
}

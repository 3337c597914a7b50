package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 字节解析器
 */
public final class ByteParser extends TypeParser {

    /**
     * 字节解析器单例
     */
    public static ByteParser INSTANCE = new ByteParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // The value is read as an int; one outside the byte range, e.g. 300, is rejected as
        // nextInt rejects one outside the int range, instead of wrapping.
        int value = jsonStreamReader.nextInt();
        if (value != (byte) value) {
            throw new JsonException("Expected a byte but was " + value);
        }
        return (byte) value;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Byte) value);
    }
}

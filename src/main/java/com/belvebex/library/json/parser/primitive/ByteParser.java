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
        // The value is read as an int and then narrowed, so out-of-range values wrap: 300 becomes
        // 44 and 128 becomes -128.
        return jsonStreamReader.nextInt().byteValue();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Byte) value);
    }
}

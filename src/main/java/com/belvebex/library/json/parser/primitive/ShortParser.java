package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 短整型解析器
 */
public final class ShortParser extends TypeParser {

    /**
     * 短整型解析器单例
     */
    public static ShortParser INSTANCE = new ShortParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // The value is read as an int and then narrowed, so out-of-range values wrap: 70000
        // becomes 4464 and 32768 becomes -32768.
        return jsonStreamReader.nextInt().shortValue();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Short) value);
    }
}

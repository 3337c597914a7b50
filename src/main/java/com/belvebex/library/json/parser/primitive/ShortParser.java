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
        // The value is read as an int; one outside the short range, e.g. 70000, is rejected as
        // nextInt rejects one outside the int range, instead of wrapping.
        int value = jsonStreamReader.nextInt();
        if (value != (short) value) {
            throw new JsonException("Expected a short but was " + value);
        }
        return (short) value;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Short) value);
    }
}

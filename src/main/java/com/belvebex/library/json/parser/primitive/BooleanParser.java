/*
 * Reads and writes Boolean values. A JSON null reads as null, a boolean token is read directly,
 * and a string token is converted by Boolean.valueOf; on write a null writes a JSON null.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 布尔解析器
 */
public final class BooleanParser extends TypeParser {

    /**
     * 布尔解析器单例
     */
    public static BooleanParser INSTANCE = new BooleanParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // Boolean.valueOf ignores case, so "TRUE" gives true, while any other text such as "yes"
        // gives false instead of an error.
        return jsonStreamReader.peek() == JsonToken.STRING ? Boolean.valueOf(jsonStreamReader.nextString()) : jsonStreamReader.nextBoolean();
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        Boolean bool = (Boolean) value;
        if (bool == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(bool.booleanValue());
        }
    }
}

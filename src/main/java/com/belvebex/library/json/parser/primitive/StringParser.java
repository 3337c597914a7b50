/*
 * Reads any scalar or object token as Java text and writes strings back as JSON strings. Null
 * stays null, booleans become "true" or "false", and a nested object is read fully into a
 * JsonObject and then turned into text. Every other token is passed to nextString.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonObject;
import com.belvebex.library.json.parser.ObjectParser;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * {@link String} 类型解析器
 */
public final class StringParser extends TypeParser {

    /**
     * {@link String}类型解析单例
     */
    public static StringParser INSTANCE = new StringParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        JsonToken peek = jsonStreamReader.peek();
        if (peek == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        } else {
            if (peek == JsonToken.BOOLEAN) {
                // A boolean token has to be read through nextBoolean, so it is converted to its
                // text form here.
                return Boolean.toString(jsonStreamReader.nextBoolean());
            } else if (peek == JsonToken.BEGIN_OBJECT) {
                JsonObject object = ObjectParser.readObject(jsonStreamReader);
                // The whole object is consumed from the stream first, then JsonObject.toString
                // produces the returned text.
                return object.toString();
            } else {
                // Strings, numbers and any other token kinds go to nextString, which decides
                // whether the token is accepted.
                return jsonStreamReader.nextString();
            }
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((String) value);
    }
}

/*
 * Reads and writes single characters as one-character JSON strings; a JSON null reads as null and
 * a null Character writes a null value.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * 字符类型解析器
 *
 * @see TypeParser#read(JsonStreamReader)
 * @see TypeParser#write(JsonWriter, Object)
 */
public final class CharacterParser extends TypeParser {

    /**
     * 字符解析器单例
     */
    public static CharacterParser INSTANCE = new CharacterParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        String str = jsonStreamReader.nextString();
        // Exactly one UTF-16 unit is required; "" or "ab" is rejected, and so is a character
        // outside the Basic Multilingual Plane, which takes two units.
        if (str.length() != 1) {
            throw new JsonException("Expecting character, got: " + str);
        }
        return str.charAt(0);
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        Character character = (Character) value;
        // A null Character is passed on as a null String rather than being turned into text.
        jsonWriter.value(character == null ? null : String.valueOf(character));
    }
}

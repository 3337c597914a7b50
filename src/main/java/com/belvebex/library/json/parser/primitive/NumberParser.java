/*
 * Reads values of the general Number type without choosing a concrete numeric class. A number
 * token is kept as a StringNumber holding its text, a JSON null reads as null, and anything else
 * is rejected; write hands the Number to the writer unchanged.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.number.StringNumber;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * {@link Number}类型解析器
 */
public final class NumberParser extends TypeParser {

    /**
     * {@link Number}解析器单例
     */
    public static NumberParser INSTANCE = new NumberParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        JsonToken token = jsonStreamReader.peek();
        switch (token) {
            case NULL -> {
                jsonStreamReader.nextNull();
                return null;
            }
            case NUMBER -> {
                // Wrapping the text defers conversion to the caller, so 12345678901234567890 keeps
                // all its digits.
                return new StringNumber(jsonStreamReader.nextString());
            }
            // A string token is rejected even when its text is numeric, so "42" in quotes fails
            // here.
            default -> throw new JsonException("Expecting number, got: " + token);
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((Number) value);
    }
}

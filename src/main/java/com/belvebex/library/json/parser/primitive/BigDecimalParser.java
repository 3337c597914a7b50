/*
 * Reads and writes BigDecimal values. A JSON null reads as null; any other token is taken as text
 * and parsed by BigDecimal, which keeps every digit of the literal.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * {@link BigDecimal} 解析器
 */
public final class BigDecimalParser extends TypeParser {

    /**
     * {@link BigDecimal}解析器单例
     */
    public static BigDecimalParser INSTANCE = new BigDecimalParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // Text that is not a valid decimal, such as "abc", makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(jsonStreamReader.nextString());
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((BigDecimal) value);
    }
}

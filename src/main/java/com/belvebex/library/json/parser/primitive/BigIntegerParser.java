/*
 * Reads and writes BigInteger values. A JSON null reads as null; any other token is taken as text
 * and parsed by BigInteger, so values beyond the long range are kept exactly.
 */
package com.belvebex.library.json.parser.primitive;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

/**
 * {@link BigInteger} 解析器
 */
public final class BigIntegerParser extends TypeParser {

    /**
     * {@link BigInteger}解析器单例
     */
    public static BigIntegerParser INSTANCE = new BigIntegerParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        if (jsonStreamReader.peek() == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // Only whole-number text is accepted; "12.5" or "1e3" makes the BigInteger constructor
        // throw NumberFormatException.
        return new BigInteger(jsonStreamReader.nextString());
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        jsonWriter.value((BigInteger) value);
    }
}

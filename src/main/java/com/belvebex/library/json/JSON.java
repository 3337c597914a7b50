/*
 * Looks up a parser for the class in the shared registry and reads the whole string through a
 * streaming reader.
 */
package com.belvebex.library.json;

import com.belvebex.library.json.parser.TypeToken;
import com.belvebex.library.json.stream.JsonStreamReader;

import java.io.StringReader;

/**
 * Entry point: parses JSON text into an object of the given class.
 */
public final class JSON {
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Class<T> clazz) throws JsonException {
        // The cast is unchecked, so a parser returning another type fails only where the caller
        // uses the result.
        return (T) ParserRegistry.getInstance().getParser(TypeToken.get(clazz))
                .read(new JsonStreamReader(new StringReader(json)));
    }
}

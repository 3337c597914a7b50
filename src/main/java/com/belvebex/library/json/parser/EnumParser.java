/*
 * Converts enum constants to and from their name() strings, using two lookup tables filled once
 * from the enum's constants. Because name() is used rather than toString(), overriding toString
 * does not change the JSON.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class EnumParser<T extends Enum<T>> extends TypeParser {
    private final Map<String, T> nameToConstant = new HashMap<String, T>();
    private final Map<T, String> constantToName = new HashMap<T, String>();

    public EnumParser(Class<T> classOfT) {
        for (T constant : classOfT.getEnumConstants()) {
            String name = constant.name();
            nameToConstant.put(name, constant);
            constantToName.put(constant, name);
        }
    }

    @Override
    public final Object read(JsonStreamReader jsonReader) throws JsonException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // Matching is exact and case-sensitive. A string that names no constant returns null
        // rather than throwing.
        return nameToConstant.get(jsonReader.nextString());
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null value, or an object that is not one of the constants, passes null to the writer.
        jsonWriter.value(value == null ? null : constantToName.get(value));
    }
}

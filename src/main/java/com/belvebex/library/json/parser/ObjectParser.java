/*
 * Reads and writes the library's JsonObject tree. readObject walks one JSON object member by
 * member and maps each token kind to a Java value, recursing for nested objects and handing arrays
 * to JsonArrayParser. writeObject emits each key of the object in the order its key iterator gives
 * and picks each value's parser from ParserRegistry by the value's runtime class. Both the
 * instance read/write methods and the shared singleton delegate to these static methods.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.JsonObject;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.number.StringNumber;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;

/**
 * JsonObject类型解析器
 */
public final class ObjectParser extends TypeParser {

    /**
     * 该解析器的单例
     */
    public static final ObjectParser INSTANCE = new ObjectParser();

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        return ObjectParser.readObject(jsonStreamReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object jsonObject) throws IOException {
        // The cast means any argument other than a JsonObject or null fails here with
        // ClassCastException.
        ObjectParser.writeObject(jsonWriter, (JsonObject) jsonObject);
    }

    /**
     * 从JSON流里读取一个{@link JsonObject}
     *
     * @param jsonStreamReader JSON流阅读器
     * @return {@link JsonObject}
     * @throws JsonException 不合法的JSON数据类型
     */
    public static JsonObject readObject(JsonStreamReader jsonStreamReader) throws JsonException {
        var object = new JsonObject();
        jsonStreamReader.beginObject();
        while (jsonStreamReader.hasNext()) {
            String key = jsonStreamReader.nextName();
            Object value;
            switch (jsonStreamReader.peek()) {
                // Numbers are kept as a StringNumber wrapping the literal text, so for example
                // 0.10000000000000001 is stored without being rounded to a double.
                case NUMBER -> value = new StringNumber(jsonStreamReader.nextString());
                case BOOLEAN -> value = jsonStreamReader.nextBoolean();
                case NULL -> {
                    value = null;
                    // The null token still has to be consumed, or the next nextName call would
                    // find it still pending.
                    jsonStreamReader.nextNull();
                }
                case STRING -> value = jsonStreamReader.nextString();
                case BEGIN_ARRAY -> value = JsonArrayParser.readArray(jsonStreamReader);
                case BEGIN_OBJECT -> value = readObject(jsonStreamReader);
                // Tokens other than the six handled kinds end the read with
                // IllegalArgumentException, not JsonException.
                default -> throw new IllegalArgumentException();
            }
            object.put(key, value);
        }
        jsonStreamReader.endObject();
        return object;
    }

    /**
     * 将JsonObject写入到JSON流中
     *
     * @param jsonWriter JSON流写入器
     * @param jsonObject JSON对象
     * @throws IOException 流写入异常
     */
    public static void writeObject(JsonWriter jsonWriter, JsonObject jsonObject) throws IOException {
        if (jsonObject != null) {
            jsonWriter.beginObject();
            var keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = jsonObject.get(key);
                jsonWriter.name(key);
                if (value == null) {
                    jsonWriter.nullValue();
                    continue;
                }
                // The parser is resolved per value, so a nested JsonObject recurses through this
                // class while a String or Integer goes to its own parser.
                TypeParser parser = ParserRegistry.getInstance().getParser(TypeToken.get(value.getClass()));
                parser.write(jsonWriter, value);
            }
            jsonWriter.endObject();
            return;
        }
        // A null object is written as a JSON null.
        jsonWriter.nullValue();
    }
}

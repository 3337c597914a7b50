/*
 * Converts between Java maps and JSON for the map type held in a type token. On write, each entry
 * becomes an object member named by the key's String.valueOf text, and the value goes through the
 * parser that ParserRegistry returns for the map's value type. On read, both the key and value
 * parsers are looked up from the token's type arguments. Either a JSON object or an array of
 * two-element [key, value] arrays is accepted, and a JSON null yields null.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.stream.JsonReaderInternalAccess;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Map 解析器
 *
 * @see Map
 * @see TypeParser
 * @see ParserRegistry
 * @see TypeToken
 * @see JsonReaderInternalAccess
 * @see TypeParser#write(JsonWriter, Object)
 */
public final class MapParser<K, V> extends TypeParser {

    /**
     * 泛型Token
     */
    private TypeToken<Map<K, V>> typeToken;

    /**
     * 构造器
     */
    public MapParser(TypeToken<Map<K, V>> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null map is written as a JSON null rather than an empty object.
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        // Written in object form: each key as its text, which read turns back through the key parser.
        Type[] keyAndValueTypes = GenericTypes.getMapKeyAndValueTypes(typeToken.getType(), typeToken.getRawType());
        // Only the value parser is needed here, at index 1 of the resolved type arguments; keys
        // are never passed to a parser on write.
        TypeParser valueParser = ParserRegistry.getInstance().getParser(TypeToken.get(keyAndValueTypes[1]));
        jsonWriter.beginObject();
        for (Map.Entry<K, V> entry : ((Map<K, V>) value).entrySet()) {
            // A null key is written as the name "null" because of how String.valueOf handles null.
            jsonWriter.name(String.valueOf(entry.getKey()));
            valueParser.write(jsonWriter, entry.getValue());
        }
        jsonWriter.endObject();
    }

    @Override
    public final Object read(JsonStreamReader jsonStreamReader) throws JsonException {
        // The peeked token is kept because it decides the null case and then the choice between
        // array form and object form.
        JsonToken peek = jsonStreamReader.peek();
        Map<K, V> map;
        if (peek == JsonToken.NULL) {
            jsonStreamReader.nextNull();
            return null;
        }
        // The map instance comes from the inherited constructor helper for this token's type, so
        // the concrete map class follows the declared type.
        map = (Map<K, V>) constructor(this.typeToken);
        Type realType = this.typeToken.getType();
        Type rawType = TypeToken.getRawType(realType);
        // Index 0 is the key type and index 1 the value type; for Map<Integer, String> the key
        // parser reads integers and the value parser reads strings.
        Type[] keyAndValueTypes = GenericTypes.getMapKeyAndValueTypes(realType, rawType);
        TypeParser keyParser = ParserRegistry.getInstance().getParser(TypeToken.get(keyAndValueTypes[0]));
        TypeParser valueParser = ParserRegistry.getInstance().getParser(TypeToken.get(keyAndValueTypes[1]));
        // In array form each entry is its own inner array, for example [[1,"a"],[2,"b"]], so every
        // entry is opened and closed around its key and value.
        if (peek == JsonToken.BEGIN_ARRAY) {
            jsonStreamReader.beginArray();
            while (jsonStreamReader.hasNext()) {
                jsonStreamReader.beginArray();
                K key = (K) keyParser.read(jsonStreamReader);
                V value = (V) valueParser.read(jsonStreamReader);
                V replaced = map.put(key, value);
                // put returns the previous value, so a repeated key whose earlier value was
                // non-null fails the whole read.
                if (replaced != null) {
                    throw new JsonException("duplicate key: " + key);
                }
                jsonStreamReader.endArray();
            }
            jsonStreamReader.endArray();
            return map;
        }
        jsonStreamReader.beginObject();
        while (jsonStreamReader.hasNext()) {
            // The pending member name is turned into a value token so that keyParser can read it
            // like any other value, for example the name "7" through an Integer key parser.
            JsonReaderInternalAccess.INSTANCE.promoteNameToValue(jsonStreamReader);
            K key = (K) keyParser.read(jsonStreamReader);
            V value = (V) valueParser.read(jsonStreamReader);
            V replaced = map.put(key, value);
            if (replaced != null) {
                throw new JsonException("duplicate key: " + key);
            }
        }
        jsonStreamReader.endObject();
        return map;
    }
}

/*
 * Reads JSON arrays into collections and writes collections as JSON arrays. Each element goes to
 * one element parser, resolved in the constructor from the collection's element type and reused
 * for every read and write. The collection instance comes from TypeParser.constructor, which
 * supplies a standard implementation when the declared type has no no-argument constructor.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public final class CollectionParser<E> extends TypeParser {
    private TypeToken<Collection<E>> token;
    private TypeParser<E> elementParser;

    public CollectionParser(TypeToken<Collection<E>> typeToken) {
        this.token = typeToken;
        Type elementType = GenericTypes.getCollectionElementType(token.getType(), token.getRawType());
        elementParser = (TypeParser<E>) ParserRegistry.getInstance().getParser(TypeToken.get(elementType));
    }

    @Override
    public final Object read(JsonStreamReader jsonReader) throws JsonException {
        // A JSON null yields null, not an empty collection.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        // A fresh instance is created on every read. For example, List<String> has no constructor
        // of its own, so it becomes an ArrayList.
        Collection<E> list = (Collection<E>) constructor(token);

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            E instance = elementParser.read(jsonReader);
            // Elements are added in array order. If the instance is a set, duplicate elements
            // collapse according to that set's add.
            list.add(instance);
        }
        jsonReader.endArray();

        return list;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        final Collection<E> list = (Collection<E>) value;

        if (list == null) {
            jsonWriter.nullValue();
            return;
        }

        jsonWriter.beginArray();
        for (E item : list) {
            elementParser.write(jsonWriter, item);
        }
        jsonWriter.endArray();
    }
}

/*
 * Maps a bean class to and from JSON objects by reflection. The constructor collects every
 * instance field of the class and its superclasses into a key-to-field table and looks up a setter
 * for each. read and write then only walk that table. Reading makes a new instance, skips unknown
 * keys and fills each known field through the parser for its type from ParserRegistry. Writing
 * emits every field in table order, subclass fields first.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.ParserRegistry;
import com.belvebex.library.json.annotation.JsonName;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonToken;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a bean as a JSON object, field by field. A field's key is its
 * {@link JsonName} or else its name; static and transient fields are left out. A value is set
 * through the field's setter (setXxx with the field's type) where the class has one, so that a
 * setter may convert it, and into the field otherwise.
 */
public final class ReflectiveTypeParser<T> extends TypeParser<T> {
    private final TypeToken<T> token;
    /**
     * Maps each key to its field, in the order fields are first met; this order is the member
     * order that write produces.
     */
    private final LinkedHashMap<String, Field> fields = new LinkedHashMap<>();
    /**
     * Only fields with a matching public setter have an entry here.
     */
    private final HashMap<Field, Method> setters = new HashMap<>();

    public ReflectiveTypeParser(TypeToken<T> token) {
        this.token = token;
        // Superclasses are read last: a key that a subclass field also claims goes to the superclass.
        for (Class<?> clazz = token.getRawType(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                    continue;
                }
                // Needed so that private fields can later be read and set without an
                // IllegalAccessException.
                field.setAccessible(true);
                JsonName jsonName = field.getAnnotation(JsonName.class);
                fields.put(jsonName == null ? field.getName() : jsonName.value(), field);
                String name = field.getName();
                try {
                    // getMethod finds only public methods, inherited ones included, whose single
                    // parameter type is exactly the field's type. For example, a field count of
                    // type int needs setCount(int), and setCount(Integer) is not found.
                    Method setter = token.getRawType().getMethod(
                            "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), field.getType());
                    setter.setAccessible(true);
                    setters.put(field, setter);
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
    }

    /**
     * The lookup uses the field's generic type on each call, so type arguments such as those of a
     * List<String> field reach the registry.
     */
    private static TypeParser parser(Field field) {
        return ParserRegistry.getInstance().getParser(TypeToken.get(field.getGenericType()));
    }

    @Override
    public final T read(JsonStreamReader jsonReader) throws JsonException {
        // A JSON null gives a null bean without creating an instance.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        T instance = constructor(token);
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            Field field = fields.get(jsonReader.nextName());
            if (field == null) {
                // Unknown keys have their whole value skipped, so the next nextName call lands on
                // the following key.
                jsonReader.skipValue();
                continue;
            }
            Object value = parser(field).read(jsonReader);
            // An absent key and a null for a primitive both leave the field's default.
            if (value == null && field.getType().isPrimitive()) {
                continue;
            }
            Method setter = setters.get(field);
            try {
                if (setter != null) {
                    setter.invoke(instance, value);
                } else {
                    field.set(instance, value);
                }
            } catch (ReflectiveOperationException e) {
                // A setter failure is reported with the exception the setter threw, not the
                // reflective wrapper.
                throw new JsonException("Cannot set " + field + ": " + (e.getCause() == null ? e : e.getCause()));
            }
        }
        jsonReader.endObject();
        return instance;
    }

    @Override
    public final void write(JsonWriter jsonWriter, T value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginObject();
        for (Map.Entry<String, Field> entry : fields.entrySet()) {
            jsonWriter.name(entry.getKey());
            try {
                // Each field is written by the parser for its declared type, even when the value's
                // runtime class differs.
                parser(entry.getValue()).write(jsonWriter, entry.getValue().get(value));
            } catch (IllegalAccessException e) {
                // The field was made accessible in the constructor.
                throw new AssertionError(e);
            }
        }
        jsonWriter.endObject();
    }
}

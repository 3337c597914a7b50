/*
 * Maps Java types to the TypeParser that reads and writes them as JSON, starting with parsers for
 * boxed and primitive numbers, characters, booleans, strings and the two JSON tree types.
 * getParser looks up the exact Type first. On a miss, createParser chooses an enum, array,
 * collection, map or reflective parser from the raw class and caches it under the full type. Array
 * and collection parsers look up their element parsers through getInstance, so they always use the
 * shared registry, even when a separately constructed registry built them.
 */
package com.belvebex.library.json;

import com.belvebex.library.json.number.StringNumber;
import com.belvebex.library.json.parser.ArrayTypeParser;
import com.belvebex.library.json.parser.CollectionParser;
import com.belvebex.library.json.parser.EnumParser;
import com.belvebex.library.json.parser.JsonArrayParser;
import com.belvebex.library.json.parser.MapParser;
import com.belvebex.library.json.parser.ObjectParser;
import com.belvebex.library.json.parser.ReflectiveTypeParser;
import com.belvebex.library.json.parser.TypeParser;
import com.belvebex.library.json.parser.TypeToken;
import com.belvebex.library.json.parser.primitive.BigDecimalParser;
import com.belvebex.library.json.parser.primitive.BigIntegerParser;
import com.belvebex.library.json.parser.primitive.BooleanParser;
import com.belvebex.library.json.parser.primitive.ByteParser;
import com.belvebex.library.json.parser.primitive.CharacterParser;
import com.belvebex.library.json.parser.primitive.DoubleParser;
import com.belvebex.library.json.parser.primitive.FloatParser;
import com.belvebex.library.json.parser.primitive.IntegerParser;
import com.belvebex.library.json.parser.primitive.LongParser;
import com.belvebex.library.json.parser.primitive.NumberParser;
import com.belvebex.library.json.parser.primitive.ShortParser;
import com.belvebex.library.json.parser.primitive.StringParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ParserRegistry {
    /**
     * Created eagerly when the class loads. The constructor stays public, so other registries can
     * exist, but getInstance always returns this one.
     */
    private static ParserRegistry instance = new ParserRegistry();
    /**
     * Keys are reflective Types, so List.class and the parameterized List<String> are separate
     * entries. Entries beyond the seeded ones are added only by createParser.
     */
    private HashMap<Type, TypeParser<?>> typeParsers = new HashMap<>();

    public ParserRegistry() {
        typeParsers.put(Double.class, DoubleParser.INSTANCE);
        typeParsers.put(double.class, DoubleParser.INSTANCE);
        typeParsers.put(Float.class, FloatParser.INSTANCE);
        typeParsers.put(float.class, FloatParser.INSTANCE);
        typeParsers.put(Long.class, LongParser.INSTANCE);
        typeParsers.put(long.class, LongParser.INSTANCE);
        typeParsers.put(Integer.class, IntegerParser.INSTANCE);
        typeParsers.put(int.class, IntegerParser.INSTANCE);
        typeParsers.put(Short.class, ShortParser.INSTANCE);
        typeParsers.put(short.class, ShortParser.INSTANCE);
        typeParsers.put(BigInteger.class, BigIntegerParser.INSTANCE);
        typeParsers.put(BigDecimal.class, BigDecimalParser.INSTANCE);
        typeParsers.put(Number.class, NumberParser.INSTANCE);
        typeParsers.put(StringNumber.class, NumberParser.INSTANCE);
        typeParsers.put(Character.class, CharacterParser.INSTANCE);
        typeParsers.put(char.class, CharacterParser.INSTANCE);
        typeParsers.put(Byte.class, ByteParser.INSTANCE);
        typeParsers.put(byte.class, ByteParser.INSTANCE);
        typeParsers.put(Boolean.class, BooleanParser.INSTANCE);
        typeParsers.put(boolean.class, BooleanParser.INSTANCE);
        typeParsers.put(String.class, StringParser.INSTANCE);

        // The tree types get fixed parsers, so they never reach the reflective fallback in
        // createParser.
        typeParsers.put(JsonObject.class, ObjectParser.INSTANCE);
        typeParsers.put(JsonArray.class, JsonArrayParser.INSTANCE);
    }

    public static ParserRegistry getInstance() {
        return instance;
    }

    /**
     * Looks up the raw class first, so a wildcard or type variable reuses its class's parser
     * without caching a new entry; a parameterized type gets its own, since a raw collection's or
     * map's parser reads its elements as Object. The checks run in order: enum, array,
     * Collection, Map. Any other class falls back to reflective parsing.
     */
    private <T> TypeParser<T> createParser(Class<?> clazz, TypeToken<T> token) {
        TypeParser parser = token.getType() instanceof ParameterizedType ? null : typeParsers.get(clazz);

        if (parser == null) {
            if (clazz.isEnum())
                parser = new EnumParser(clazz);
            else if (clazz.isArray())
                parser = new ArrayTypeParser<>(token);
            else if (Collection.class.isAssignableFrom(clazz))
                parser = new CollectionParser(token);
            else if (Map.class.isAssignableFrom(clazz))
                parser = new MapParser(token);
            else
                parser = new ReflectiveTypeParser<>(token);

            // The entry is stored only after the new parser's constructor has returned. A parser
            // that resolves its element parser in its constructor, as CollectionParser does,
            // therefore triggers those lookups before its own type is cached. Later getParser
            // calls with an equal Type hit the map directly.
            typeParsers.put(token.getType(), parser);
        }
        return parser;
    }

    public final <T> TypeParser<T> getParser(TypeToken<T> token) {
        TypeParser parser = typeParsers.get(token.getType());
        if (parser == null) {
            // A Class serves as its own raw class. Every other Type passes the token's raw class
            // instead: List<String> passes List.class, and a type variable T passes Object.class.
            if (token.getType() instanceof Class<?>) {
                parser = createParser((Class<?>) token.getType(), token);
            } else {
                // For example, a type variable resolves to Object.class, which is not seeded. It
                // therefore falls through to a ReflectiveTypeParser, which is cached under the
                // variable itself.
                parser = createParser(token.getRawType(), token);
            }
        }
        return parser;
    }
}

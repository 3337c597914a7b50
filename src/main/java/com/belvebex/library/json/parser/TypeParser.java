/*
 * Base class for every JSON type parser. Subclasses implement read and write, and may call
 * constructor to get a fresh instance of a token's raw type. Instantiation first tries a
 * no-argument constructor, opening it to reflection when needed. When none is declared, it picks a
 * standard collection or map implementation according to the interface the raw type extends.
 */
package com.belvebex.library.json.parser;

import com.belvebex.library.json.JsonException;
import com.belvebex.library.json.stream.JsonStreamReader;
import com.belvebex.library.json.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class TypeParser<T> {
    /**
     * Returns null only when no no-argument constructor is declared, which includes every
     * interface. A constructor that exists but fails is rethrown instead; for example, an abstract
     * class's constructor raises InstantiationException, wrapped in a RuntimeException, so the
     * defaults below are never tried.
     */
    private static Object instantiate(Class clazz) {
        try {
            Constructor constructor = clazz.getDeclaredConstructor();

            if (!constructor.isAccessible()) {
                // Lets private and package-private no-argument constructors be used.
                constructor.setAccessible(true);
            }

            try {
                return constructor.newInstance((Object[]) null);
            } catch (InstantiationException e) {
                throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
            } catch (InvocationTargetException e) {
                // The cause is the exception the constructor itself threw, not the reflective
                // wrapper.
                throw new RuntimeException("Failed to invoke " + constructor + " with no args",
                        e.getTargetException());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        } catch (NoSuchMethodException ignored) {
        }
        return null;
    }

    protected T constructor(TypeToken<T> typeToken) {
        final Type type = typeToken.getType();
        Class<? super T> rawType = typeToken.getRawType();

        Object instance = instantiate(rawType);
        if (instance == null) {
            // Order matters because SortedSet is also a Set. A NavigableSet gets a TreeSet, any
            // Queue or Deque gets a LinkedList, and a List or plain Collection gets an ArrayList.
            if (Collection.class.isAssignableFrom(rawType)) {
                if (SortedSet.class.isAssignableFrom(rawType)) {
                    instance = new TreeSet<>();
                } else if (Set.class.isAssignableFrom(rawType)) {
                    instance = new LinkedHashSet<>();
                } else if (Queue.class.isAssignableFrom(rawType)) {
                    instance = new LinkedList<>();
                } else {
                    instance = new ArrayList<>();
                }
            } else if (Map.class.isAssignableFrom(rawType)) {
                // A SortedMap gets a TreeMap. A parameterized map whose key raw class is not
                // String gets a LinkedHashMap, which keeps insertion order, so Map<Integer, X>
                // becomes a LinkedHashMap. A raw Map or Map<String, X> gets a HashMap.
                if (SortedMap.class.isAssignableFrom(rawType)) {
                    instance = new TreeMap<>();
                } else if (type instanceof ParameterizedType &&
                        !String.class.isAssignableFrom(
                                TypeToken.get(((ParameterizedType) type).getActualTypeArguments()[0]).getRawType())) {
                    instance = new LinkedHashMap<>();
                } else {
                    instance = new HashMap<>();
                }
            }

            if (instance == null) {
                // Any other type without a no-argument constructor, such as a plain interface
                // unrelated to collections or maps, fails here.
                throw new RuntimeException("Unable to invoke no-args constructor for " + type + ". "
                        + "Register an InstanceCreator with Gson for this type may fix this problem.");
            }
        }

        return (T) instance;
    }

    public abstract T read(JsonStreamReader jsonReader) throws JsonException;

    public abstract void write(JsonWriter jsonWriter, T value) throws IOException;
}

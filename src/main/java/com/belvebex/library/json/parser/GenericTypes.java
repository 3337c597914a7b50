/*
 * Pulls type arguments out of reflected generic types for the parsers. A parameterized type gives
 * its actual arguments, while a raw type falls back to Object for elements and to String keys with
 * Object values for maps.
 */
package com.belvebex.library.json.parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads type arguments out of generic types. The raw type of a Type is {@link TypeToken#getRawType(Type)}.
 */
final class GenericTypes {
    /**
     * The type argument of a subclass of a generic class, e.g. X of new TypeToken&lt;X&gt;(){}.
     */
    static Type getSuperclassTypeArgument(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass, or one whose superclass is not generic, has no argument to read, so this
        // fails instead of guessing.
        if (!(superclass instanceof ParameterizedType)) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first type argument is taken.
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    /**
     * The element type of a collection type, e.g. X of ArrayList&lt;X&gt;; Object when it is raw.
     */
    static Type getCollectionElementType(Type context, Class<?> rawType) {
        return context instanceof ParameterizedType ? ((ParameterizedType) context).getActualTypeArguments()[0] : Object.class;
    }

    /**
     * The key and value types of a map type; String keys and Object values when it is raw.
     */
    static Type[] getMapKeyAndValueTypes(Type context, Type rawType) {
        return context instanceof ParameterizedType ? ((ParameterizedType) context).getActualTypeArguments()
                : new Type[]{String.class, Object.class};
    }
}

/*
 * Pairs a reflective Type with its raw Class, so parsers can be looked up by the full generic type
 * yet still instantiate by class. The protected constructor serves subclasses, taking the type
 * from the subclass's generic superclass argument; get wraps any Type directly. Hashing and
 * equality depend on the type alone.
 */
package com.belvebex.library.json.parser;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

public class TypeToken<T> {
    final Type type;
    final Class<? super T> rawType;
    /**
     * Computed once from the type. A null type never gets this far, because getRawType rejects it
     * first with IllegalArgumentException.
     */
    final int hashCode;

    @SuppressWarnings("unchecked")
    protected TypeToken() {
        this.type = GenericTypes.getSuperclassTypeArgument(getClass());
        this.rawType = (Class<? super T>) getRawType(type);
        this.hashCode = type.hashCode();
    }

    TypeToken(Type type) {
        this.type = type;
        this.rawType = (Class<? super T>) getRawType(type);
        this.hashCode = this.type.hashCode();
    }

    public static final TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    /**
     * Worked examples: List<String> gives List. T[] resolves its component to Object and takes the
     * class of a zero-length Object array, giving Object[]. "? extends Number" loops to its upper
     * bound and gives Number. "? super X" has upper bound Object and gives Object.
     */
    static Class<?> getRawType(Type type) {
        Type tempType = type;
        while (true) {
            if (tempType instanceof Class) {
                return (Class) tempType;
            } else if (tempType instanceof ParameterizedType) {
                return (Class) ((ParameterizedType) tempType).getRawType();
            } else if (tempType instanceof GenericArrayType) {
                return Array.newInstance(getRawType(((GenericArrayType) tempType).getGenericComponentType()), 0).getClass();
            } else if (tempType instanceof TypeVariable) {
                return Object.class;
            } else if (tempType instanceof WildcardType) {
                // The reflection API reports Object as the upper bound when a wildcard declares
                // none, so the first bound always exists. The loop then resolves that bound on the
                // next pass.
                tempType = ((WildcardType) tempType).getUpperBounds()[0];
            } else {
                String className = tempType == null ? "null" : tempType.getClass().getName();
                throw new IllegalArgumentException("Expected a Class, ParameterizedType, or "
                        + "GenericArrayType, but <" + tempType + "> is of type " + className);
            }
        }
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * Tokens of equal types are equal, however each was made, as their hashes are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TypeToken && type.equals(((TypeToken<?>) o).type);
    }
}

/*
 * A Number that holds the literal text of a number and converts it on every call instead of once;
 * toString returns the text unchanged. Integer conversions try int, then long, then BigInteger. A
 * value too wide for the target keeps only its low-order bits rather than failing, and text that
 * is not an integer throws NumberFormatException.
 */
package com.belvebex.library.json.number;

import java.math.BigInteger;

public final class StringNumber extends Number {
    private final String value;

    public StringNumber(String value) {
        this.value = value;
    }

    @Override
    public final double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public final int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
        }

        try {
            // For example, "4294967297" (2^32 + 1) fails parseInt, parses as a long, and the cast
            // yields 1.
            return (int) Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }

        return new BigInteger(value).intValue();
    }

    @Override
    public final long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
        }

        // BigInteger.longValue keeps the low 64 bits. A decimal such as "1.5" fails here with
        // NumberFormatException.
        return new BigInteger(value).longValue();
    }

    @Override
    public final String toString() {
        return value;
    }
}

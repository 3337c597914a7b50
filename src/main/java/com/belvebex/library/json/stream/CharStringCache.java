/*
 * Turns a slice of a char buffer into a String, reusing the String held in a 1024-slot table when
 * its text matches. Slices over 20 chars skip the table, and a mismatch overwrites the slot.
 */
package com.belvebex.library.json.stream;

final class CharStringCache {
    private final String[] cache = new String[1024];

    public final String getCachedString(char[] buffer, int start, int length, int cachedHashCode) {
        if (length > 20) {
            return new String(buffer, start, length);
        } else {
            // mix the high bits of the hash into the low bits used for the index
            int h = cachedHashCode;
            h ^=  h >>> 20 ^ h >>> 12;
            h ^= h >>> 7 ^ h >>> 4;
            // Length 1024 is a power of two, so the mask yields an index in 0..1023.
            int index = h & (cache.length - 1);

            String result = cache[index];
            if (result == null || result.length() != length) {
                result = new String(buffer, start, length);
                cache[index] = result;
            } else {
                // An equal slot and length don't prove equal text.
                for (int i = 0; i < length; i++) {
                    if (result.charAt(i) != buffer[start + i]) {
                        result = new String(buffer, start, length);
                        cache[index] = result;
                        return result;
                    }
                }
            }
            return result;
        }
    }
}

/*
 * Enumerates the token kinds that a JsonStreamReader reports while peeking through a stream.
 */
package com.belvebex.library.json.stream;

/**
 * The kinds of token in a JSON stream. NONE means that no token is peeked yet.
 */
public enum JsonToken {
    NONE, BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}

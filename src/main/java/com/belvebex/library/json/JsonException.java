/*
 * A checked exception, so callers of parseObject must catch or declare it.
 */
package com.belvebex.library.json;

/**
 * Malformed JSON text, or a value that does not fit the type it is read into.
 */
public class JsonException extends Exception {
    public JsonException(String message) {
        super(message);
    }
}

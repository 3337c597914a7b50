/*
 * Bridges package-private reader behaviour to parsers in other packages through a static INSTANCE
 * that stays null until JsonStreamReader has been loaded.
 */
package com.belvebex.library.json.stream;

import com.belvebex.library.json.JsonException;

/**
 * Gives the parsers outside this package access to the reader's internals.
 * {@link JsonStreamReader} sets {@link #INSTANCE} when it is loaded.
 */
public abstract class JsonReaderInternalAccess {
    public static JsonReaderInternalAccess INSTANCE;

    /**
     * Turns the next name into a string value, so that it can be read like one.
     */
    public abstract void promoteNameToValue(JsonStreamReader reader) throws JsonException;
}

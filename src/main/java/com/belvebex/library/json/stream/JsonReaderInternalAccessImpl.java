/*
 * Relabels a pending property name as a STRING token, peeking first if needed and throwing a
 * syntax error for any other token, so string-reading methods can return the name text.
 */
package com.belvebex.library.json.stream;

import com.belvebex.library.json.JsonException;

final class JsonReaderInternalAccessImpl extends JsonReaderInternalAccess {
    @Override public final void promoteNameToValue(JsonStreamReader reader) throws JsonException {
        JsonToken token = reader.peekedToken;
        if (token == JsonToken.NONE) {
            token = reader.doPeek();
        }
        if (token != JsonToken.NAME) {
            throw reader.scanner.syntaxError("Expected a name but was " + reader.peek());
        }
        reader.peekedToken = JsonToken.STRING;
    }
}

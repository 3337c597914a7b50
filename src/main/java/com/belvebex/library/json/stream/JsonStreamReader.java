package com.belvebex.library.json.stream;

import com.belvebex.library.json.JsonException;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a JSON encoded value as a stream of tokens. This stream includes both
 * literal values (strings, numbers, booleans and nulls) as well as the begin
 * and end delimiters of objects and arrays.
 *
 * <p>Iterating through the sub-values of an object would be done like this:
 * <pre>
 *   JsonStreamReader reader = new JsonStreamReader(in);
 *   reader.beginObject();
 *   while (reader.hasNext()) {
 *       String name = reader.nextName();
 *       if (name.equals("tags")) {
 *           reader.beginArray();
 *           while (reader.hasNext()) {
 *               String tag = reader.nextString();
 *           }
 *           reader.endArray();
 *       } else {
 *           reader.skipValue();
 *       }
 *   }
 *   reader.endObject();</pre>
 */
public final class JsonStreamReader implements Closeable {
    /**
     * The nesting states of the objects and arrays currently open.
     */
    private ScopeStack scopeStack;

    // The peeked token, NONE if it has not been read yet
    JsonToken peekedToken;

    final JsonScanner scanner; // the underlying scanner reading the characters

    static {
        // Runs once when the class is loaded, so JsonReaderInternalAccess.INSTANCE is set before
        // any reader can be handed to it.
        JsonReaderInternalAccess.INSTANCE = new JsonReaderInternalAccessImpl();
    }

    /**
     * Creates a new instance that reads a JSON-encoded stream from
     * {@code reader}.
     */
    public JsonStreamReader(Reader reader) {
        scopeStack = new ScopeStack();
        // NONE means no token is buffered. Every public method calls doPeek only while this is
        // NONE, and sets it back to NONE once the token is consumed.
        peekedToken = JsonToken.NONE;

        scanner = new JsonScanner(reader);
    }

    /**
     * Reads the next token and remembers it as the peeked token.
     */
    final JsonToken doPeek() throws JsonException {
        // The first part of this method consumes separators and advances the scope. The tail reads
        // the value itself.
        ScopeStack.Scope scope = scopeStack.peek();

        if (scope == ScopeStack.Scope.EMPTY_DOCUMENT) {
            scanner.beginDocument();
            // The first read marks the document non-empty, so later reads take the branch below
            // instead of starting the document again.
            scopeStack.replaceTop(ScopeStack.Scope.NONEMPTY_DOCUMENT);
        } else if (scope == ScopeStack.Scope.NONEMPTY_DOCUMENT) {
            // At top level, end of input yields END_DOCUMENT. Any other character is pushed back
            // and read as a further top-level value.
            if (scanner.nextNonWhitespace(false) == -1) {
                return peekedToken = JsonToken.END_DOCUMENT;
            }
            scanner.pushBack();
        } else if (scope == ScopeStack.Scope.EMPTY_OBJECT || scope == ScopeStack.Scope.NONEMPTY_OBJECT) {
            // The scope is switched before the name is read, so the next doPeek expects ':' or '='
            // rather than another name.
            scopeStack.replaceTop(ScopeStack.Scope.DANGLING_NAME);
            if (scope == ScopeStack.Scope.NONEMPTY_OBJECT) {
                // ';' is accepted as well as ',' between members.
                switch (scanner.nextNonWhitespace(true)) {
                    case ',':
                    case ';':
                        break;
                    case '}':
                        // The scope is now DANGLING_NAME. endObject pops it, so that state is
                        // never used.
                        return peekedToken = JsonToken.END_OBJECT;
                    default:
                        throw scanner.syntaxError("Unterminated object");
                }
            }

            int c = scanner.nextNonWhitespace(true);
            switch (c) {
                case '"':
                    scanner.readQuoted('"');
                    return peekedToken = JsonToken.NAME;

                case '\'':
                    scanner.readQuoted('\'');
                    return peekedToken = JsonToken.NAME;
                case '}':
                    // '}' straight after a member separator is rejected. Only an object with no
                    // members may close here.
                    if (scope == ScopeStack.Scope.NONEMPTY_OBJECT) {
                        throw scanner.syntaxError("Expected name");
                    }
                    return peekedToken = JsonToken.END_OBJECT;
                default:
                    // Pushed back so readLiteral sees the first character of the unquoted name.
                    scanner.pushBack();
                    // unquoted name
                    if (JsonScanner.isLiteral((char) c)) {
                        scanner.readLiteral();
                        return peekedToken = JsonToken.NAME;
                    } else {
                        throw scanner.syntaxError("Expected name");
                    }
            }
        } else if (scope == ScopeStack.Scope.DANGLING_NAME) {
            // After the ':' the scope expects ',', ';' or '}' next time. The code then falls
            // through to read the member's value.
            scopeStack.replaceTop(ScopeStack.Scope.NONEMPTY_OBJECT);
            switch (scanner.nextNonWhitespace(true)) {
                case ':':
                case '=':
                    break;
                default:
                    throw scanner.syntaxError("Expected ':'");
            }
        } else if (scope == ScopeStack.Scope.EMPTY_ARRAY) {
            // The stored scope becomes non-empty, but the local scope still holds EMPTY_ARRAY, so
            // ']' below is read as an empty array.
            scopeStack.replaceTop(ScopeStack.Scope.NONEMPTY_ARRAY);
        } else if (scope == ScopeStack.Scope.NONEMPTY_ARRAY) {
            switch (scanner.nextNonWhitespace(true)) {
                case ']':
                    return peekedToken = JsonToken.END_ARRAY;
                case ';':
                case ',':
                    break;

                default:
                    throw scanner.syntaxError("Unterminated array");
            }
        } else if (scope == ScopeStack.Scope.CLOSED) {
            throw new JsonException("JsonReader is closed");
        }

        // Read the next value

        int c = scanner.nextNonWhitespace(true);
        switch (c) {
            case '"':
                // Unlike the name branches, the token here is whatever readQuoted returns.
                return peekedToken = scanner.readQuoted('"');
            case '\'':
                return peekedToken = scanner.readQuoted('\'');

            case ']':
                if (scope == ScopeStack.Scope.EMPTY_ARRAY) {
                    // empty array
                    return peekedToken = JsonToken.END_ARRAY;
                }
            // Inside an array a separator or ']' without a value stands for an implicit null
            case ',':
            case ';':
                if (scope == ScopeStack.Scope.EMPTY_ARRAY || scope == ScopeStack.Scope.NONEMPTY_ARRAY) {
                    // The separator is pushed back for the next doPeek. So "[1,,2]" yields 1,
                    // null, 2; "[1,]" yields 1, null; "[,1]" yields null, 1.
                    scanner.pushBack();
                    return peekedToken = JsonToken.NULL;
                }
                // Outside arrays a separator cannot begin a value.
                throw scanner.syntaxError("Unexpected value");
            case '{':
                return peekedToken = JsonToken.BEGIN_OBJECT;

            case '[':
                return peekedToken = JsonToken.BEGIN_ARRAY;
        }

        // Unquoted value: put the character back and read it as a literal
        scanner.pushBack();

        JsonToken token;

        // Keywords are tried before numbers, and an unquoted literal is the last resort. Without
        // this order, keywords would come back as literals.
        token = scanner.peekKeyword();
        if (token != JsonToken.NONE) {
            return peekedToken = token;
        }
        token = scanner.peekNumber();
        if (token != JsonToken.NONE) {
            return peekedToken = token;
        }

        if (!scanner.isLiteralAhead()) {
            throw scanner.syntaxError("Expected value");
        }
        return peekedToken = scanner.readLiteral();
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * beginning of a new array.
     */
    public final void beginArray() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.BEGIN_ARRAY) {
            // doPeek has already stored the token, so peek() here reads no further input.
            throw scanner.syntaxError("Expected BEGIN_ARRAY but was " + peek());
        }
        // The array scope is pushed only after '[' is confirmed. It is popped again in endArray.
        scopeStack.push(ScopeStack.Scope.EMPTY_ARRAY);
        peekedToken = JsonToken.NONE;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * end of the current array.
     */
    public final void endArray() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.END_ARRAY) {
            throw scanner.syntaxError("Expected END_ARRAY but was " + peek());
        }
        // Popping only after END_ARRAY is confirmed leaves the scope intact when this throws.
        scopeStack.pop();
        peekedToken = JsonToken.NONE;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * beginning of a new object.
     */
    public final void beginObject() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.BEGIN_OBJECT) {
            throw scanner.syntaxError("Expected BEGIN_OBJECT but was " + peek());
        }
        scopeStack.push(ScopeStack.Scope.EMPTY_OBJECT);
        peekedToken = JsonToken.NONE;
    }

    /**
     * Closes this JsonReader and the underlying {@link java.io.Reader}.
     */
    @Override
    public final void close() throws IOException {
        scanner.close();
        scopeStack.close();
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is the
     * end of the current object.
     */
    public final void endObject() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.END_OBJECT) {
            throw scanner.syntaxError("Expected END_OBJECT but was " + peek());
        }
        scopeStack.pop();
        peekedToken = JsonToken.NONE;
    }

    /**
     * Returns true if the current array or object has another element.
     */
    public final boolean hasNext() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        // Any token other than END_OBJECT or END_ARRAY counts as a next element, END_DOCUMENT
        // included.
        return token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY;
    }

    /**
     * Returns the next token, a {@link JsonToken#NAME property name}, and
     * consumes it.
     *
     * @throws JsonException if the next token in the stream is not a property name.
     */
    public final String nextName() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.NAME) {
            throw scanner.syntaxError("Expected a name but was " + peek());
        }
        // The value is read before consumeValue, which discards the scanner's buffered value.
        String result = scanner.getValue();
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Returns the {@link JsonToken#STRING string} value of the next token,
     * consuming it. If the next token is a number, this method will return its
     * string form.
     *
     * @throws JsonException if the next token is not a string or if this
     *                                  reader is closed.
     */
    public final String nextString() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        // A NUMBER is returned as its text, without parsing.
        if (token != JsonToken.STRING && token != JsonToken.NUMBER) {
            throw scanner.syntaxError("Expected a string but was " + peek());
        }
        String result = scanner.getValue();
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Returns the {@link JsonToken#BOOLEAN boolean} value of the next token,
     * consuming it.
     *
     * @throws JsonException if the next token is not a boolean or if
     *                 this reader is closed.
     */
    public final Boolean nextBoolean() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.BOOLEAN) {
            throw scanner.syntaxError("Expected a boolean but was " + peek());
        }
        // Boolean.parseBoolean gives true only for "true", ignoring case.
        Boolean result = Boolean.parseBoolean(scanner.getValue());
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is a
     * literal null.
     *
     * @throws JsonException if the next token is not null or if this
     *                                  reader is closed.
     */
    public final void nextNull() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        if (token != JsonToken.NULL) {
            throw scanner.syntaxError("Expected null but was " + peek());
        }
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
    }

    /**
     * Returns the {@link JsonToken#NUMBER double} value of the next token,
     * consuming it. If the next token is a string, this method will attempt to
     * parse it as a double using {@link Double#parseDouble(String)}.
     *
     * @throws JsonException if the next token is not a literal value, or if the next literal
     *                                  is non-finite.
     */
    public final Double nextDouble() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }

        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            throw scanner.syntaxError("Expected a double but was " + peek());
        }

        // A STRING token goes through the same parse. Non-numeric text makes Double.parseDouble
        // throw NumberFormatException, which propagates unchanged.
        double result = Double.parseDouble(scanner.getValue());
        // Text such as "NaN" or "Infinity" parses, so it is rejected here. The token stays peeked
        // because consumeValue is not reached.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            throw scanner.syntaxError("JSON forbids NaN and infinities: " + result);
        }
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Returns the {@link JsonToken#NUMBER long} value of the next token,
     * consuming it. If the next token is a string, this method will attempt to
     * parse it as a long. If the next token's numeric value cannot be exactly
     * represented by a Java {@code long}, this method throws.
     *
     * @throws JsonException if the next token is not a literal value, or if the next literal
     *                 cannot be exactly represented as a long.
     */
    public final Long nextLong() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }

        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            throw scanner.syntaxError("Expected a long but was " + peek());
        }

        long result;
        // A whole number is parsed as a long, exact to the last digit. Any other text goes through
        // double, so "1e3" gives 1000 and "1.5" throws. "1e20" casts to Long.MAX_VALUE, which
        // then differs from the double and throws.
        try {
            result = Long.parseLong(scanner.getValue());
        } catch (NumberFormatException e) {
            double asDouble = Double.parseDouble(scanner.getValue());
            result = (long) asDouble;
            if (result != asDouble) { // Make sure no precision was lost casting to 'long'.
                throw scanner.syntaxError("Expected an int but was ");
            }
        }
        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Returns the {@link JsonToken#NUMBER int} value of the next token,
     * consuming it. If the next token is a string, this method will attempt to
     * parse it as a int. If the next token's numeric value cannot be exactly
     * represented by a Java {@code int}, this method throws.
     *
     * @throws JsonException if the next token is not a literal value, or if the next literal
     *                 cannot be exactly represented as an int.
     */
    public final Integer nextInt() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        int result;

        if (token == JsonToken.NUMBER || token == JsonToken.STRING) {
            double asDouble = Double.parseDouble(scanner.getValue());
            // "2.0" gives 2. "3e9" casts to Integer.MAX_VALUE, which then differs from the double
            // and throws.
            result = (int) asDouble;
            if (result != asDouble) { // Make sure no precision was lost casting to 'int'.
                throw scanner.syntaxError("Expected an int but was ");
            }

        } else {
            throw scanner.syntaxError("Expected a int but was " + peek());
        }

        scanner.consumeValue();
        peekedToken = JsonToken.NONE;
        return result;
    }

    /**
     * Skips the next value recursively. If it is an object or array, all nested
     * elements are skipped. This method is intended for use when the JSON token
     * stream contains unrecognized or unhandled names.
     */
    public final void skipValue() throws JsonException {
        // count is the nesting depth opened while skipping. A scalar leaves it at 0, so the loop
        // runs once. A container loops until its closing token.
        int count = 0;
        do {
            JsonToken token = peekedToken;
            if (token == JsonToken.NONE) {
                token = doPeek();
            }

            if (token == JsonToken.BEGIN_ARRAY) {
                // Scopes are pushed and popped as in beginArray/beginObject, so doPeek handles
                // separators inside the skipped container.
                scopeStack.push(ScopeStack.Scope.EMPTY_ARRAY);
                count++;
            } else if (token == JsonToken.BEGIN_OBJECT) {
                scopeStack.push(ScopeStack.Scope.EMPTY_OBJECT);
                count++;
            } else if (token == JsonToken.END_ARRAY) {
                scopeStack.pop();
                count--;
            } else if (token == JsonToken.END_OBJECT) {
                scopeStack.pop();
                count--;
            }
            else if (token == JsonToken.NAME || token == JsonToken.STRING
                     || token == JsonToken.NUMBER) {
                // Only these tokens call consumeValue. The rest are dropped by clearing
                // peekedToken.
                scanner.consumeValue();
            }
            peekedToken = JsonToken.NONE;
        } while (count != 0);
    }

    /**
     * Returns the type of the next token without consuming it.
     */
    public final JsonToken peek() throws JsonException {
        JsonToken token = peekedToken;
        if (token == JsonToken.NONE) {
            token = doPeek();
        }
        // Each real token maps to itself. Any other constant, NONE included, throws
        // AssertionError.
        switch (token) {
            case BEGIN_ARRAY:
                return JsonToken.BEGIN_ARRAY;
            case END_ARRAY:
                return JsonToken.END_ARRAY;
            case BEGIN_OBJECT:
                return JsonToken.BEGIN_OBJECT;
            case END_OBJECT:
                return JsonToken.END_OBJECT;
            case NAME:
                return JsonToken.NAME;
            case STRING:
                return JsonToken.STRING;
            case NUMBER:
                return JsonToken.NUMBER;
            case BOOLEAN:
                return JsonToken.BOOLEAN;
            case NULL:
                return JsonToken.NULL;
            case END_DOCUMENT:
                return JsonToken.END_DOCUMENT;
            default:
                throw new AssertionError();
        }
    }
}

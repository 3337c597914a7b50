/*
 * Serves as the character layer of JsonStreamReader over a sliding char buffer. fill keeps the
 * unread window from pos to limit at the buffer's front, refilling and growing the buffer on
 * demand, and every reading method advances pos past what it consumed. Token readers return the
 * JsonToken they recognised and leave its text in value, which the stream reader fetches with
 * getValue and clears with consumeValue. Strings and literals go through a CharStringCache with
 * the same 31-based hash as String.hashCode.
 */
package com.belvebex.library.json.stream;

import com.belvebex.library.json.JsonException;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Reads the characters under a {@link JsonStreamReader}: skips whitespace and reads strings,
 * keywords, numbers and unquoted literals. The text of the last token read is kept as its value.
 */
final class JsonScanner {
    /**
     * Strict JSON number grammar, matched against the whole literal: -0.5e+3 and 10 pass, while
     * 01, 1. and .5 do not.
     */
    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    private final Reader in;
    private final CharStringCache stringCache = new CharStringCache();
    private char[] buffer = new char[1024];
    private int pos;
    private int limit;
    /**
     * Characters dropped from the front of the buffer, for the position in error messages.
     */
    private int dropped;
    /**
     * Text of the last token read, lowercased for keywords, and null after consumeValue.
     */
    private String value;

    JsonScanner(Reader in) {
        this.in = in;
    }

    /**
     * Makes at least n characters available from pos, moving them to the front of the buffer and
     * growing it when needed. Returns false when the input ends first.
     */
    private boolean fill(int n) throws JsonException {
        if (limit - pos >= n) {
            return true;
        }
        // For example, pos 1000, limit 1024 and n 30 move the 24 unread chars to index 0, add 1000
        // to dropped, then read until at least 30 are there.
        dropped += pos;
        System.arraycopy(buffer, pos, buffer, 0, limit - pos);
        limit -= pos;
        pos = 0;
        if (n > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(n, buffer.length * 2));
        }
        try {
            // Each read asks for all the free space, so one call can bring in far more than n; the
            // loop only stops short of n at end of input.
            for (int count; limit < n && (count = in.read(buffer, limit, buffer.length - limit)) != -1; ) {
                limit += count;
            }
        } catch (IOException e) {
            throw new JsonException(e.toString());
        }
        return limit >= n;
    }

    /**
     * Skips a byte order mark before the first value.
     */
    void beginDocument() throws JsonException {
        if (fill(1) && buffer[pos] == '\uFEFF') {
            pos++;
        }
    }

    /**
     * Only space, tab, newline and carriage return count as whitespace; the char comes back as a
     * non-negative int so that -1 can mean end of input.
     */
    int nextNonWhitespace(boolean throwOnEof) throws JsonException {
        while (fill(1)) {
            char c = buffer[pos++];
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                return c;
            }
        }
        if (throwOnEof) {
            throw syntaxError("End of input");
        }
        return -1;
    }

    /**
     * Un-reads the character that nextNonWhitespace returned last.
     */
    void pushBack() {
        // Valid only right after nextNonWhitespace returned a char, since pos then points just
        // past it.
        pos--;
    }

    JsonException syntaxError(String message) {
        // The count is the offset from the start of input; for example, dropped 1000 plus pos 5
        // reports character 1005.
        return new JsonException(message + " at character " + (dropped + pos));
    }

    /**
     * Reads a string up to the closing quote, whose opening quote is already read.
     */
    JsonToken readQuoted(char quote) throws JsonException {
        StringBuilder builder = null;
        while (true) {
            int start = pos;
            int hash = 0;
            // hash is built the same way as String.hashCode, so the cache can be probed without
            // building a String when the string has no escape.
            while (pos < limit) {
                char c = buffer[pos++];
                if (c == quote) {
                    int length = pos - start - 1;
                    value = builder == null ? stringCache.getCachedString(buffer, start, length, hash)
                            : builder.append(buffer, start, length).toString();
                    return JsonToken.STRING;
                } else if (c == '\\') {
                    if (builder == null) {
                        builder = new StringBuilder();
                    }
                    // The text before the backslash is copied before readEscape runs, because
                    // readEscape may call fill and shift the buffer; start then resumes after the
                    // escape.
                    builder.append(buffer, start, pos - start - 1).append(readEscape());
                    start = pos;
                }
                hash = 31 * hash + c;
            }
            // The buffer ran out inside the string, so the chars read so far go to the builder
            // before fill moves them, and scanning resumes at the new pos.
            if (builder == null) {
                builder = new StringBuilder();
            }
            builder.append(buffer, start, pos - start);
            if (!fill(1)) {
                throw syntaxError("Unterminated string");
            }
        }
    }

    private char readEscape() throws JsonException {
        if (!fill(1)) {
            throw syntaxError("Unterminated escape sequence");
        }
        char c = buffer[pos++];
        switch (c) {
            case 'u':
                if (!fill(4)) {
                    throw syntaxError("Unterminated escape sequence");
                }
                String hex = new String(buffer, pos, 4);
                try {
                    // Four hex digits give one UTF-16 unit; for example, the digits 0041 give A.
                    c = (char) Integer.parseInt(hex, 16);
                } catch (NumberFormatException e) {
                    throw syntaxError("Malformed escape \\u" + hex);
                }
                pos += 4;
                return c;
            case 't':
                return '\t';
            case 'b':
                return '\b';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 'f':
                return '\f';
            default:
                // \" \' \\ \/ and any other escaped character stand for themselves
                return c;
        }
    }

    /**
     * An unquoted literal ends at structural characters, quotes, whitespace and the marks / \ ; #
     * =.
     */
    static boolean isLiteral(char c) {
        switch (c) {
            case '/': case '\\': case ';': case '#': case '=': case '{': case '}': case '[': case ']':
            case ':': case ',': case ' ': case '\t': case '\f': case '\r': case '\n': case '"': case '\'':
                return false;
            default:
                return true;
        }
    }

    /**
     * The length of the unquoted literal at pos, which is then whole in the buffer.
     */
    private int literalLength() throws JsonException {
        int length = 0;
        // The check looks at the char after the literal as well, so it may call fill; end of input
        // also ends the literal.
        while ((pos + length < limit || fill(length + 1)) && isLiteral(buffer[pos + length])) {
            length++;
        }
        return length;
    }

    private String take(int length) {
        int hash = 0;
        for (int i = pos; i < pos + length; i++) {
            hash = 31 * hash + buffer[i];
        }
        String text = stringCache.getCachedString(buffer, pos, length, hash);
        pos += length;
        return text;
    }

    /**
     * Reads an unquoted name or value.
     */
    JsonToken readLiteral() throws JsonException {
        value = take(literalLength());
        return JsonToken.STRING;
    }

    /**
     * Reads null, true or false, in any case, if the literal ahead is one of them.
     */
    JsonToken peekKeyword() throws JsonException {
        int length = literalLength();
        // Only lengths 4 and 5 can be a keyword. The match ignores case, so NULL or True count,
        // while nulls returns NONE and stays unread.
        String word = length == 4 || length == 5 ? new String(buffer, pos, length).toLowerCase(Locale.ROOT) : "";
        JsonToken token = switch (word) {
            case "null" -> JsonToken.NULL;
            case "true", "false" -> JsonToken.BOOLEAN;
            default -> JsonToken.NONE;
        };
        if (token != JsonToken.NONE) {
            value = word;
            pos += length;
        }
        return token;
    }

    /**
     * Reads a number if the whole literal ahead is one.
     */
    JsonToken peekNumber() throws JsonException {
        int length = literalLength();
        // The literal is matched in place through a CharBuffer view, and pos moves only when the
        // literal is a number.
        if (!NUMBER.matcher(CharBuffer.wrap(buffer, pos, length)).matches()) {
            return JsonToken.NONE;
        }
        value = take(length);
        return JsonToken.NUMBER;
    }

    boolean isLiteralAhead() throws JsonException {
        return literalLength() > 0;
    }

    String getValue() {
        return value;
    }

    void consumeValue() {
        value = null;
    }

    void close() throws IOException {
        in.close();
    }
}

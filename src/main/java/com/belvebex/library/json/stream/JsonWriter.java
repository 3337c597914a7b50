/*
 * Emits compact JSON text straight to a Writer, tracking only whether a comma is due. It keeps no
 * nesting stack, so callers must pair begin and end calls and put a name before each object
 * member.
 */
package com.belvebex.library.json.stream;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes JSON text, without spaces, as a stream of tokens.
 */
public final class JsonWriter {
    private final Writer out;

    /**
     * True after a value, so that the next value or name of the same container needs a comma.
     */
    private boolean comma;

    public JsonWriter(Writer out) {
        this.out = out;
    }

    /**
     * For example, beginObject, name a, value 1, name b, value 2 and endObject give {"a":1,"b":2};
     * the comma before b appears because value 1 left comma true.
     */
    private void write(String text) throws IOException {
        if (comma) {
            out.write(',');
        }
        out.write(text);
        comma = true;
    }

    public void beginObject() throws IOException {
        write("{");
        // Reset after the bracket is written, so the first member gets no comma.
        comma = false;
    }

    public void endObject() throws IOException {
        // Closing brackets are written directly and never through write, so no comma ever precedes
        // them.
        out.write('}');
        comma = true;
    }

    public void beginArray() throws IOException {
        write("[");
        comma = false;
    }

    public void endArray() throws IOException {
        out.write(']');
        comma = true;
    }

    public void name(String name) throws IOException {
        value(name);
        out.write(':');
        // Cleared so that the value after the colon gets no comma.
        comma = false;
    }

    public void nullValue() throws IOException {
        write("null");
    }

    public void value(boolean value) throws IOException {
        write(String.valueOf(value));
    }

    /**
     * Writes the number's text as it is, so a StringNumber keeps its source form. Null gives null.
     */
    public void value(Number value) throws IOException {
        // String.valueOf turns a null Number into the text null.
        write(String.valueOf(value));
    }

    /**
     * Writes a quoted string, escaping quotes, backslashes and control characters. Null gives null.
     */
    public void value(String value) throws IOException {
        if (value == null) {
            nullValue();
            return;
        }
        StringBuilder quoted = new StringBuilder(value.length() + 2).append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                // Control characters become four-hex escapes; for example, a newline (0x0a) is
                // written as a backslash, u and then 000a.
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        write(quoted.append('"').toString());
    }
}

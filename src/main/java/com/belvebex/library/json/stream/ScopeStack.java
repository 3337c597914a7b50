/*
 * Tracks where a JsonStreamReader is in the nesting, as a stack of states that starts at
 * EMPTY_DOCUMENT. replaceTop records progress inside the current container, while push and pop
 * follow entering and leaving one.
 */
package com.belvebex.library.json.stream;

import java.util.ArrayList;

/**
 * The nesting states of a {@link JsonStreamReader}, innermost on top.
 */
final class ScopeStack {
    enum Scope {
        EMPTY_DOCUMENT, NONEMPTY_DOCUMENT, EMPTY_OBJECT, NONEMPTY_OBJECT, DANGLING_NAME, EMPTY_ARRAY, NONEMPTY_ARRAY, CLOSED
    }

    private final ArrayList<Scope> stack = new ArrayList<>();

    ScopeStack() {
        stack.add(Scope.EMPTY_DOCUMENT);
    }

    Scope peek() {
        return stack.get(stack.size() - 1);
    }

    void replaceTop(Scope scope) {
        stack.set(stack.size() - 1, scope);
    }

    void push(Scope scope) {
        stack.add(scope);
    }

    void pop() {
        stack.remove(stack.size() - 1);
    }

    void close() {
        // After closing only CLOSED remains, so peek still works.
        stack.clear();
        stack.add(Scope.CLOSED);
    }
}

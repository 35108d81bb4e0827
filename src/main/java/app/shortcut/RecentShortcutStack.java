/*
 * A Stack whose push keeps at most maxSize entries; only push enforces the cap. getSize and
 * removeAt simply delegate to size and remove(int).
 */
package app.shortcut;

import java.util.Stack;

public final class RecentShortcutStack<T> extends Stack<T> {
    private final int maxSize;

    public RecentShortcutStack(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getSize() {
        return super.size();
    }

    public T removeAt(int index) {
        return super.remove(index);
    }

    // Drops the oldest elements so the stack never grows beyond maxSize
    @Override
    public T push(T item) {
        // Index 0 holds the oldest push: with maxSize 3, pushing d onto [a, b, c] gives [b, c, d].
        // A maxSize below 1 makes remove(0) run on an empty stack and throw.
        while (super.size() >= maxSize) {
            super.remove(0);
        }
        return super.push(item);
    }

    @Override
    public final T remove(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return super.size();
    }
}

package app.shortcut;

import java.util.Stack;

public final class BoundedStack extends Stack {
    private final int maxSize;

    public BoundedStack(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getSize() {
        return super.size();
    }

    public Object removeAt(int index) {
        return super.remove(index);
    }

    // Drops the oldest elements so the stack never grows beyond maxSize
    @Override
    public Object push(Object item) {
        // maxSize below 1 makes this loop call remove(0) on an empty stack, which throws. With
        // maxSize 3, pushing d onto [a,b,c] gives [b,c,d].
        while (super.size() >= maxSize) {
            super.remove(0);
        }
        return super.push(item);
    }

    @Override
    public final Object remove(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return super.size();
    }
}

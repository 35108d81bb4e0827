/*
 * Factories and transforms for a selection of handlers: of wraps the given handlers in
 * TextSelectionImpl, empty returns null, and subclasses implement limiting, offsetting and
 * copying.
 */
package textinput;

import textimpl.TextSelectionImpl;

public abstract class TextSelection {
    protected TextSelection() {
    }

    public static TextSelection empty() {
        return null;
    }

    public static TextSelection of(TextInputHandler... handlers) {
        return new TextSelectionImpl(handlers);
    }

    public abstract TextSelection limitTo(int count);

    public abstract TextSelection offsetBy(int fromIndex);

    public abstract TextSelection copy();
}

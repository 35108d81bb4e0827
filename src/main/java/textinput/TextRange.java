/*
 * Factories build TextRangeImpl instances with -1 for a bound left unset and a flag that only
 * all() sets; empty() returns null, so callers must check for null.
 */
package textinput;

import textimpl.TextRangeImpl;

public abstract class TextRange {
    public static TextRange ofEnd(int limit) {
        return new TextRangeImpl(-1, limit, false);
    }

    public static TextRange ofStart(int start) {
        return new TextRangeImpl(start, -1, false);
    }

    public static TextRange all() {
        return new TextRangeImpl(-1, -1, true);
    }

    public static TextRange empty() {
        return null;
    }

    protected TextRange() {
    }
}

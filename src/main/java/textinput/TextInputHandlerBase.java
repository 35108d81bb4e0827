/*
 * Fills in inactive defaults: not active, not in a batch edit, keys declined with false, and
 * edits, commits and finish ignored. getSelection and beginSpan stay abstract for subclasses.
 */
package textinput;

import selection.TextSelectionSpan;
import edit.TextEdit;

// Default no-op implementation of a text input handler.
public abstract class TextInputHandlerBase implements TextInputHandler {
    @Override
    public boolean isActive() { return false; }

    @Override
    public void onEdit(TextEdit edit) {
    }

    @Override
    public boolean isBatchEdit() {
        return false;
    }

    @Override
    public boolean onKey(TextSelectionSpan textSelectionSpan) {
        return false;
    }

    @Override
    public void onCommitText(CharSequence commitText) {

    }

    @Override
    public void onFinish() {

    }
}

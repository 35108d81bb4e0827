/*
 * Contract for a text input handler: activity and batch-edit status, edits, keys, committed text,
 * finishing, the selection, and beginning a span.
 */
package textinput;

import selection.TextSelectionSpan;
import edit.TextEdit;

public interface TextInputHandler {
    boolean isActive();

    void onEdit(TextEdit edit);

    boolean isBatchEdit();

    boolean onKey(TextSelectionSpan keyEvent);

    TextSelectionSpan getSelection();

    void onCommitText(CharSequence text);

    void onFinish();

    TextRange beginSpan(TextInputRequest request);
}

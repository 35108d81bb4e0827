// Stand-in for the data binding adapters library (androidx.databinding:databinding-adapters).
package androidx.databinding.adapters;

import android.widget.TextView;

/**
 * Skips text whose characters match the shown text even when spans differ, unlike the library,
 * which compares Spanned text with equals.
 */
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        if (text != null && text.toString().equals(oldText.toString())) {
            return;
        }
        view.setText(text);
    }
}

/*
 * Lists the text context menu entries, each with a numeric id, a menu order and the string
 * resource used as its label.
 */
package actionmode;

import android.os.Build;

import androidx.compose.ui.s_2;

import enumentries.EntryList;
import enumentries.EntryLists;

import kotlin.NoWhenBranchMatchedException;

public enum TextContextMenuItem {

    Copy(0),
    Paste(1),
    Cut(2),
    SelectAll(3),
    Autofill(4);

    private static final EntryList $ENTRIES = EntryLists.of(values());
    private final int order;
    private final int id;

    /**
     * Id and order come from the same value, so entries sort in declaration order, from Copy at 0
     * through Autofill at 4.
     */
    TextContextMenuItem(int i) {
        this.id = i;
        this.order = i;
    }

    public final int getId() {
        return this.id;
    }

    public final int getOrder() {
        return this.order;
    }

    public final int getLabelResId() {
        int resId;
        switch (this) {
            case Copy:
                resId = android.R.string.copy;
                break;
            case Paste:
                resId = android.R.string.paste;
                break;
            case Cut:
                resId = android.R.string.cut;
                break;
            case SelectAll:
                resId = android.R.string.selectAll;
                break;
            case Autofill:
                // On SDK_INT 26 or lower the label is s_2.a rather than android.R.string.autofill.
                resId = Build.VERSION.SDK_INT <= 26 ? s_2.a : android.R.string.autofill;
                break;
            default:
                // Every constant has a case above, so this branch is not reached.
                throw new NoWhenBranchMatchedException();
        }
        return resId;
    }
}

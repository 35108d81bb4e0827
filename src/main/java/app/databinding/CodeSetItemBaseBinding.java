package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding of the cancel-deduction row of the transfer form (item_cancel_deduction): the set's
 * header, a title and description, and the selected value's container with its text and subtitle.
 */
public abstract class CodeSetItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final TextView header;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView description;
    @NonNull
    public final View container;
    @NonNull
    public final TextView selectedText;
    @NonNull
    public final TextView selectedSubtitle;

    @Nullable
    protected View.OnClickListener mClickListener;

    protected CodeSetItemBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView header,
            TextView title, TextView description, View container, TextView selectedText, TextView selectedSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.header = header;
        this.title = title;
        this.description = description;
        this.container = container;
        this.selectedText = selectedText;
        this.selectedSubtitle = selectedSubtitle;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}

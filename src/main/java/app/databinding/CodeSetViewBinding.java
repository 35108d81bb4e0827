/*
 * Base binding of a row in the code set list. It holds the row's text view and two variables, a
 * click listener and a CodeSetViewItem, which subclasses set through the abstract setters. inflate
 * inflates item_list through the data binding library and casts the result, so the binding that
 * the library maps to item_list must extend this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.model.CodeSetViewItem;

/**
 * Base binding of a code set row (item_list, CodeSetViewBindingImpl): the set's name and the row's
 * click listener.
 */
public abstract class CodeSetViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    @Nullable
    protected View.OnClickListener mClickListener;

    /**
     * This stays null until setCodeSetItem runs, so any code that reads it must handle a row that
     * has no item yet.
     */
    @Nullable
    protected CodeSetViewItem mCodeSetItem;

    protected CodeSetViewBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {
        super(bindingComponent, root, localFieldCount);
        this.textView = textView;
    }

    public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

    public abstract void setCodeSetItem(@Nullable CodeSetViewItem codeSetItem);

    public static CodeSetViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (CodeSetViewBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.item_list, root, attachToRoot, null);
    }
}

/*
 * The binding base of the item_header layout: one TextView and a String variable that a subclass
 * binds into it. inflate builds the layout with the default component. setText is abstract; an
 * implementation stores the value in mText and schedules the rebind that shows it, and getText
 * returns mText.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;

/**
 * Base binding of a section header row (item_header): one text view showing the text variable.
 */
public abstract class TextBinding extends ViewDataBinding {
    @NonNull
    public final TextView headerText;

    /**
     * Null until setText runs; null can also be set on purpose.
     */
    @Nullable
    protected String mText;

    protected TextBinding(Object bindingComponent, View root, int localFieldCount, TextView headerText) {
        super(bindingComponent, root, localFieldCount);
        this.headerText = headerText;
    }

    /**
     * Implementations store the text in mText and request a rebind.
     */
    public abstract void setText(@Nullable String text);

    @Nullable
    public String getText() {
        return mText;
    }

    @NonNull
    public static TextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates item_header; the concrete type returned depends on the layout id.
        return ViewDataBinding.<TextBinding>inflateInternal(inflater, LayoutIds.item_header, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

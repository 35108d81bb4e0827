/*
 * Declares the tertiary button's label and two setters, one for its text and one for whether it is
 * shown. TertiaryButtonBindingImpl applies both to the views at once. inflate inflates the
 * tertiary_button layout through ViewDataBinding.inflateInternal.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.Layouts;

/**
 * Binding of the tertiary_button layout: its single TextView. No binding variables are declared.
 */
public abstract class TertiaryButtonBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Cast from slot 1 of the array that mapBindings fills.
     */
    @NonNull
    public final TextView buttonLabel;

    protected TertiaryButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView buttonLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonLabel = buttonLabel;
    }

    public abstract void setButtonText(@Nullable String buttonText);

    /**
     * Acts on the whole root view, not only the label.
     */
    public abstract void setShowButton(boolean showButton);

    @NonNull
    public static TertiaryButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (TertiaryButtonBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, Layouts.tertiary_button, root, attachToRoot, null);
    }
}

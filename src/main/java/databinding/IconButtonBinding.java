/*
 * Holds the icon button's ImageView and a disabled flag that changes the root view at once, with
 * no rebind. inflate inflates the icon_button layout through ViewDataBinding.inflateInternal.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.Layouts;

/**
 * Binding of the icon_button layout: its single ImageView. No binding variables are declared.
 */
public abstract class IconButtonBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final ImageView icon;

    protected IconButtonBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }

    protected boolean disabled;

    /** A disabled button shows dimmed and takes no taps. */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Disabled gives enabled false and alpha 0.5; enabling again gives enabled true and alpha
        // 1.
        getRoot().setEnabled(!disabled);
        getRoot().setAlpha(disabled ? 0.5f : 1f);
    }

    /**
     * Reports the last value set, false before any call, rather than reading back the root's
     * enabled state.
     */
    public boolean getDisabled() {
        return disabled;
    }

    @NonNull
    public static IconButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (IconButtonBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, Layouts.icon_button, root, attachToRoot, null);
    }
}

/*
 * Exposes the Button, ImageView and two TextViews of the buttonImageText layout as final fields,
 * plus two string slots, text and warningType. A subclass locates the views and passes them in
 * through the constructor. The static inflate methods inflate LayoutIds.buttonImageText and cast
 * the binding that the data binding library returns to this type. text changes only through the
 * abstract setText, while warningType has a concrete setter here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratra.android.LayoutIds;

public abstract class ButtonImageTextBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    /**
     * Written by the subclass's setText and returned unchanged by getText; it is null until set.
     */
    protected String text;

    protected ButtonImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button actionButton
        , ImageView icon
        , TextView titleText
        , TextView subtitleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * A plain field with no rebind: setWarningType only stores it, and the subclass's setVariable
     * routes no id to it.
     */
    protected String warningType;

    /**
     * Abstract so the subclass decides whether a new value marks anything for rebinding.
     */
    public abstract void setText(@Nullable String Text);

    /** Which warning the layout shows, such as "permission" or "disabled". */
    public void setWarningType(@Nullable String warningType) {
        this.warningType = warningType;
    }

    @Nullable
    public String getWarningType() {
        return warningType;
    }

    @Nullable
    public String getText() {
        return text;
    }

    /**
     * Delegates to the four-argument overload with the default component.
     */
    @NonNull
    public static ButtonImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The component is passed to inflateInternal unchanged; the cast succeeds only if the layout's
     * binding is this type or a subclass of it.
     */
    @NonNull
    public static ButtonImageTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ButtonImageTextBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater
            , LayoutIds.buttonImageText
            , root
            , attachToRoot
            , component);
    }
}

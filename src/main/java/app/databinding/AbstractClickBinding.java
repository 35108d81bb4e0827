/*
 * Abstract base for a row binding with two images and three text views. A concrete subclass looks
 * these views up in its layout and passes them to the constructor, which keeps them in public
 * final fields. The subclass implements setClickListener to store the listener and schedule when
 * it is applied.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractClickBinding extends ViewDataBinding {

    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView descriptionView;
    /**
     * Held here so a subclass's executeBindings can read it during a binding pass.
     */
    protected View.OnClickListener clickListener;
    protected boolean selected;

    protected AbstractClickBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView leftIcon
        , ImageView rightIcon
        , TextView titleView
        , TextView subtitleView
        , TextView descriptionView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.descriptionView = descriptionView;
    }

    public abstract void setClickListener(View.OnClickListener ClickListener);
}

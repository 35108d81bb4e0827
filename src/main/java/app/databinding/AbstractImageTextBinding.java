/*
 * Abstract base for an icon-and-label binding. The constructor keeps the two views a subclass
 * looked up, and the subclass implements setClickListener to store the listener and apply it on
 * its next binding pass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractImageTextBinding extends ViewDataBinding {

    public final ImageView iconView;
    public final TextView labelView;
    protected View.OnClickListener clickListener;

    protected AbstractImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconView
        , TextView labelView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.labelView = labelView;
    }

    public abstract void setClickListener(View.OnClickListener ClickListener);
}

/*
 * Abstract binding base for a layout with an included toolbar: it holds the nested
 * CardRecyclerBinding and the root ConstraintLayout, both fixed at construction for subclasses to
 * use.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class IncludeBindingBase extends ViewDataBinding {
    public final CardRecyclerBinding toolbarLayout;

    public final ConstraintLayout rootLayout;

    protected IncludeBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                 CardRecyclerBinding toolbarLayout, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarLayout = toolbarLayout;
        this.rootLayout = rootLayout;
    }
}

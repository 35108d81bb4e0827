/*
 * Binds a layout whose root view is itself a Toolbar and exposes that view as toolbar. The binding
 * has no variables and no observed fields, so every hook does nothing: no binding is ever pending,
 * setVariable accepts nothing, and executeBindings has nothing to write.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of an included toolbar: the included view is the toolbar itself, and it binds no
 * variables.
 */
public class IncludedToolbarBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;

    protected IncludedToolbarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The cast needs the root to be a Toolbar. Any other view type throws a ClassCastException
        // here, during bind.
        this.toolbar = (Toolbar) root;
    }

    @NonNull
    public static IncludedToolbarBinding bind(@NonNull View view) {
        return new IncludedToolbarBinding(null, view);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}

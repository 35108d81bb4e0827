/*
 * Binding for a layout that only wraps an included toolbar in a root ConstraintLayout; it has no
 * variables and no expressions. The constructor binds the included view through
 * CardRecyclerBinding.bind and invalidateAll marks it dirty. executeBindings just clears the flag,
 * so hasPendingBindings is true only between those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.ViewIds;

public class ToolbarContainerBinding extends IncludeBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 1 is the included toolbar's view, found by id, and slot 0 is the root.
        sViewsWithIds.put(ViewIds.toolbarLayout, 1);
    }

    // We use the dirty flag to track pending updates to binding.
    // When non-zero, a UI update request has been posted.
    private long dirtyFlags = -1L;

    public ToolbarContainerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ToolbarContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // If the layout has no view at slot 1, toolbarLayout is null, and code that uses it must
        // check for that.
        super(bindingComponent, root, 0
            , bindings[1] != null ? CardRecyclerBinding.bind((View) bindings[1]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any id and value without storing anything, and returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}

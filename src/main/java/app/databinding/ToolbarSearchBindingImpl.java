/*
 * Concrete binding for the toolbarSearch layout. mapBindings finds the toolbar, search view and
 * results list by id in a four-slot array, with the LinearLayout root at slot 0, and the base
 * class receives them. There are no variables, so invalidateAll only sets dirtyFlags to 0x1 and
 * executeBindings clears it without touching the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.ViewIds;
import com.galratra.android.toolbar.CustomToolbar;

public class ToolbarSearchBindingImpl extends ToolbarSearchBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This table fixes the slot order: toolbar 1, search view 2, results 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.searchToolbar, 1);
        sViewsWithIds.put(ViewIds.searchView, 2);
        sViewsWithIds.put(ViewIds.searchResults, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ToolbarSearchBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three views found by id.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ToolbarSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The constructor's parameter order differs from the slot order, so the results list comes
        // from slot 3 and the search view from slot 2.
        super(bindingComponent, root, 0
            , (CustomToolbar) bindings[1]
            , (RecyclerView) bindings[3]
            , (SearchView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Frees the root's tag after the lookup.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Reports any id as set; nothing is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags ends the pass, after which hasPendingBindings returns false.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}

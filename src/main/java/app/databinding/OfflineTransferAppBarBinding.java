/*
 * Binds the offline transfer screen layout to the app bar container base. The constructor maps
 * four slots, wraps the included toolbar view in its own binding when one is found, and passes the
 * app bar and fragment container up. The layout binds no variables or expressions, so the only
 * state is the dirty flag. invalidateAll sets that flag and executeBindings clears it without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

public class OfflineTransferAppBarBinding extends AppBarContainerBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.galratra.android.ViewIds.appBarToolbar, 2);
        viewsWithIds.put(com.galratra.android.ViewIds.fragmentContainer, 3);
    }
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public OfflineTransferAppBarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private OfflineTransferAppBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The toolbar slot is checked for null, so the toolbar binding is null when the layout has
        // no such view.
        super(bindingComponent, root, 0
                ,(AppBarLayout) bindings[1]
                ,(FragmentContainerView) bindings[3]
                ,(bindings[2] != null) ? IncludedToolbarBinding.bind((View) bindings[2]) : null
        );
        // Clears the binding tag that mapBindings used to find the app bar; the root layout's tag
        // is cleared the same way below.
        this.appBar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Invalidates all binding expressions. This will schedule a new pass on the
     * next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id and stores nothing, so callers cannot tell an unknown variable
        // from an accepted one.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a pass does here; it makes hasPendingBindings return false
        // until invalidateAll runs again.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}

/*
 * Concrete binding for the action layout that only locates views and has no variables or observed
 * data. The constructor maps the view tree into a six-slot array, passes the slots to the parent
 * in its argument order, tags the root and schedules a first bind. After that, the dirty flag only
 * records whether that bind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.uicomponents.IconButton;
import com.galratra.android.ViewIds;

public class PunchActionBindingImpl extends PunchActionBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;

    static {
        // Views found by id go into slots 1 to 5, and slot 0 is kept for the root.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.w, 1);
        sViewsWithIds.put(ViewIds.i2, 2);
        sViewsWithIds.put(ViewIds.j2, 3);
        sViewsWithIds.put(ViewIds.l2, 4);
        sViewsWithIds.put(ViewIds.k2, 5);
    }

    public PunchActionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PunchActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 goes to the progress bar and slot 4 to the label, which follows the parent's
        // parameter order rather than the order of the id table.
        super(bindingComponent, root, 0, (IconButton) bindings[1], (ConstraintLayout) bindings[2], (ImageView) bindings[3], (ProgressBar) bindings[5], (TextView) bindings[4], (ConstraintLayout) bindings[0]);
        // Clearing the root's tag removes the layout marker that mapBindings used, and setRootTag
        // then stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}

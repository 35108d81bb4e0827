/*
 * Fills the shared list binding for a settings layout whose inner content includes a circle layout
 * and a history layout as child bindings. The constructor links the children with
 * setContainedBinding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each forward to both children after handling this binding's own flags, so a rebind here also
 * runs any pending child bindings. Bits 1 and 2 mark changes reported by the circle and history
 * children, and bit 4 marks a full invalidate.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.ui.bottomsheets.ModalBottomSheet;

/**
 * Shares SelraTorListBinding with the offline fragment but fills only the guidelines, title,
 * spinner, bottom sheet, both includes and the refresh layout. Every other superclass view is null
 * here, so shared code must not assume it exists.
 */
public class PunchSettingsBinding extends SelraTorListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final CoordinatorLayout coordinator;
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    static {
        // There are ten slots. Slot 1, the inner ConstraintLayout, contains the two includes,
        // which land in slots 2 and 3 with the given layout ids.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(10);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"punch_circle", "punch_history"}, new int[]{2, 3}, new int[]{LayoutIds.p0, LayoutIds.q0});
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        // The remaining views are found by id into slots 4 to 9.
        viewsWithIds.put(ViewIds.Z2, 4);
        sViewsWithIds.put(ViewIds.H1, 5);
        sViewsWithIds.put(ViewIds.I1, 6);
        sViewsWithIds.put(ViewIds.Y0, 7);
        sViewsWithIds.put(ViewIds.Z0, 8);
        sViewsWithIds.put(ViewIds.C1, 9);
    }

    public PunchSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private PunchSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves the local field ids that onFieldChange reads as the circle child (0) and the
        // history child (1).
        super(bindingComponent, root, 2, null, null, null, null, (Guideline) bindings[7], (Guideline) bindings[8], null, null, null, null, null, (ModalBottomSheet) bindings[9], null, (TextView) bindings[5], (AppCompatSpinner) bindings[6], (PunchCircleBinding) bindings[2], (PunchHistoryBinding) bindings[3], null, null, null, (SwipeRefreshLayout) bindings[4]);
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.root = (ConstraintLayout) bindings[1];
        this.root.setTag(null);
        // setContainedBinding links each child to this binding, so the child's rebind requests go
        // through this one.
        setContainedBinding(this.clockLayout);
        setContainedBinding(this.punchLog);
        // root here is the constructor's View parameter, which shadows the field, so the binding
        // is stored on the outermost view that was passed in.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        // The children are invalidated too, so a full rebind also refreshes the included layouts.
        this.clockLayout.invalidateAll();
        this.punchLog.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, because this binding's
        // executeBindings is what runs the children.
        return this.clockLayout.hasPendingBindings() || this.punchLog.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            // Ids other than 0 and 1 return false and request no rebind.
            return localFieldId != 1 ? false : onPunchHistoryChanged((PunchHistoryBinding) object, fieldId);
        }
        return onPunchCircleChanged((PunchCircleBinding) object, fieldId);
    }

    private boolean onPunchCircleChanged(PunchCircleBinding punchCircle, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onPunchHistoryChanged(PunchHistoryBinding punchHistory, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The children need the same owner so that any LiveData they observe follows this layout's
        // lifecycle.
        this.clockLayout.setLifecycleOwner(lifecycleOwner);
        this.punchLog.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every id and ignores the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // Runs each child's pending bindings within this pass, circle first.
        ViewDataBinding.executeBindingsOn(this.clockLayout);
        ViewDataBinding.executeBindingsOn(this.punchLog);
    }
}

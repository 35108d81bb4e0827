/*
 * Fills the shared list binding for a fragment layout, passing null for only three superclass
 * views, and manages the same two included child bindings as the settings variant. Views come from
 * a twenty-slot map: slot 0 is the coordinator, slot 1 is the inner ConstraintLayout holding the
 * includes in slots 2 and 3, and slots 4 to 19 are found by id. Lifecycle, invalidation, pending
 * checks and execution are all forwarded to both children.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnolor.android.core.uicomponents.BannerCardView;
import com.welnolor.uicomponents.TertiaryButton;
import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.toolbar.CustomToolbar;
import com.galratra.android.ui.bottomsheets.ModalBottomSheet;

public class SelraTorFragmentBinding extends SelraTorListBinding {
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
        // The size 20 matches the mapBindings count below, which is the highest slot index, 19,
        // plus one.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(20);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"punch_circle", "punch_history"}, new int[]{2, 3}, new int[]{LayoutIds.p0, LayoutIds.q0});
        SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        viewsWithIds.put(ViewIds.Z2, 4);
        sViewsWithIds.put(ViewIds.q0, 5);
        sViewsWithIds.put(ViewIds.V, 6);
        sViewsWithIds.put(ViewIds.H1, 7);
        sViewsWithIds.put(ViewIds.F1, 8);
        sViewsWithIds.put(ViewIds.R2, 9);
        sViewsWithIds.put(ViewIds.z0, 10);
        sViewsWithIds.put(ViewIds.m2, 11);
        sViewsWithIds.put(ViewIds.U, 12);
        sViewsWithIds.put(ViewIds.T2, 13);
        sViewsWithIds.put(ViewIds.m1, 14);
        sViewsWithIds.put(ViewIds.n1, 15);
        sViewsWithIds.put(ViewIds.o1, 16);
        sViewsWithIds.put(ViewIds.p1, 17);
        sViewsWithIds.put(ViewIds.q1, 18);
        sViewsWithIds.put(ViewIds.C1, 19);
    }

    public SelraTorFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private SelraTorFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The three nulls are the fifth, sixth and fifteenth superclass views, the guideline and
        // spinner positions that the settings binding fills. Slot order follows the parent's
        // parameters, with slot 6 first and slot 4, the refresh layout, last.
        super(bindingComponent, root, 2, (View) bindings[6], (RecyclerView) bindings[12], (CustomToolbar) bindings[5], (ImageView) bindings[10], null, null, (LinearLayout) bindings[14], (ImageView) bindings[15], (TextView) bindings[16], (TextView) bindings[17], (FrameLayout) bindings[18], (ModalBottomSheet) bindings[19], (LinearLayout) bindings[8], (TextView) bindings[7], null, (PunchCircleBinding) bindings[2], (PunchHistoryBinding) bindings[3], (BannerCardView) bindings[11], (TextView) bindings[9], (TertiaryButton) bindings[13], (SwipeRefreshLayout) bindings[4]);
        this.coordinator = (CoordinatorLayout) bindings[0];
        // Clearing the tags on the coordinator and the inner layout removes the layout markers
        // that mapBindings used to find them.
        this.coordinator.setTag(null);
        this.root = (ConstraintLayout) bindings[1];
        this.root.setTag(null);
        // Links the included bindings to this one so that their rebind requests are routed here.
        setContainedBinding(this.clockLayout);
        setContainedBinding(this.punchLog);
        // Uses the constructor's View parameter, not the root field, so the binding is attached to
        // the outermost view.
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-invalidate bit; bits 1 and 2 come only from child change reports.
            this.mDirtyFlags = 4L;
        }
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
        // The check short-circuits: the history child is asked only when the circle child has
        // nothing pending.
        return this.clockLayout.hasPendingBindings() || this.punchLog.hasPendingBindings();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            // Local field id 1 is the history child, and any other nonzero id is ignored.
            return localFieldId != 1 ? false : onPunchHistoryChanged((PunchHistoryBinding) object, fieldId);
        }
        return onPunchCircleChanged((PunchCircleBinding) object, fieldId);
    }

    private boolean onPunchCircleChanged(PunchCircleBinding punchCircle, int fieldId) {
        // Only field id 0 from the circle child sets bit 1 and asks for a rebind.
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
                // Bit 2 records a change in the history child, and executeBindings clears it along
                // with the rest.
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to both includes after this binding takes it.
        super.setLifecycleOwner(lifecycleOwner);
        this.clockLayout.setLifecycleOwner(lifecycleOwner);
        this.punchLog.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Own flags are cleared before the children run, so a change reported during the child
            // passes is kept for the next bind rather than wiped.
            this.mDirtyFlags = 0;
        }
        // executeBindingsOn runs a child's bindings only when that child has pending work.
        ViewDataBinding.executeBindingsOn(this.clockLayout);
        ViewDataBinding.executeBindingsOn(this.punchLog);
    }
}

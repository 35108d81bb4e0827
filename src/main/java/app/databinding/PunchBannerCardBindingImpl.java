/*
 * Concrete banner card binding that finds twelve views, passes eleven of them to the
 * PunchCircleBinding parent and keeps the outer ConstraintLayout in its own field. It defines no
 * variables or observers, so executeBindings only clears the dirty flag that the constructor's
 * invalidateAll set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.android.core.uicomponents.BannerCardView;
import com.galratra.android.ViewIds;
import com.galratra.android.selrator.ui.CustomCircleView;

public class PunchBannerCardBindingImpl extends PunchCircleBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    static {
        // Each id is mapped to its slot in the twelve-entry array, and slot 0 is left for the
        // root.
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(ViewIds.o0, 1);
        sViewsWithIds.put(ViewIds.c0, 2);
        sViewsWithIds.put(ViewIds.G2, 3);
        sViewsWithIds.put(ViewIds.p2, 4);
        sViewsWithIds.put(ViewIds.o2, 5);
        sViewsWithIds.put(ViewIds.s2, 6);
        sViewsWithIds.put(ViewIds.n2, 7);
        sViewsWithIds.put(ViewIds.q2, 8);
        sViewsWithIds.put(ViewIds.r2, 9);
        sViewsWithIds.put(ViewIds.t2, 10);
        sViewsWithIds.put(ViewIds.W, 11);
    }

    public PunchBannerCardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PunchBannerCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed out of numeric order, with slot 11 first and slot 10 fourth, so this
        // list must follow the parent constructor's parameter list and not the id table.
        super(bindingComponent, root, 0, (View) bindings[11], (ImageView) bindings[2], (CustomCircleView) bindings[1], (BannerCardView) bindings[10], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[8], (TextView) bindings[9], (TextView) bindings[6], (ImageView) bindings[3]);
        // The root is not a parent field, so this class keeps it itself and clears its tag before
        // setRootTag attaches the binding.
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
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
        // Nothing is bound, so a run only resets the flag, and hasPendingBindings reports false
        // until invalidateAll is called again.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}

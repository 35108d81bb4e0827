/*
 * Gives the activity layout a binding whose root FrameLayout is the only bound view, exposed as
 * ocrFragmentContainer. Dirty flags start with every bit set, the constructor narrows them to one
 * bit and schedules a rebind, and executeBindings just clears them, because no expression depends
 * on any variable or field.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds ocr_activity: its root holds the OCR fragment, and no variables are declared.
 */
public class OcrActivityBindingImpl extends androidx.databinding.ViewDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final FrameLayout ocrFragmentContainer;

    public OcrActivityBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 sizes the mapped array to one slot, which the private constructor reads as
        // the container.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private OcrActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields, so onFieldChange is never given one to watch.
        super(bindingComponent, root, 0);
        this.ocrFragmentContainer = (FrameLayout) bindings[0];
        // The tag only served mapBindings in finding this view, so it is cleared once mapped.
        this.ocrFragmentContainer.setTag(null);
        setRootTag(root);
        // Runs after the field is assigned, since the rebind it requests may reach
        // executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The initial all-ones value also counts, so a binding never executed reports pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing is the whole binding step; hasPendingBindings then stays false until
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

}

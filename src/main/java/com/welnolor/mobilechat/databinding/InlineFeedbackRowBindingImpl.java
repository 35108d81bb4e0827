/*
 * Concrete binding for inline_feedback_row: the constructor maps the row into two slots, passes
 * them to InlineFeedbackRowBinding and marks itself dirty. It has no variables and no observed
 * fields, so executeBindings only clears the dirty flags, which are guarded by this object's
 * monitor.
 */
package com.welnolor.mobilechat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnolor.mobilechat.R;

public class InlineFeedbackRowBindingImpl extends InlineFeedbackRowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 is the button found by id; slot 0 is left for the tagged container.
        sViewsWithIds.put(R.id.thumbsDownReasonButton, 1);
    }

    public InlineFeedbackRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private InlineFeedbackRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                         View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.Button) bindings[1]
        );
        // Clears the layout tag left on the container, and setRootTag then stores this binding on
        // the root view.
        this.reasonMarginContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: the -1L initializer is narrowed to 0x1, so hasPendingBindings stays true
            // until executeBindings writes 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and returns true without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because there are no observed fields to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}

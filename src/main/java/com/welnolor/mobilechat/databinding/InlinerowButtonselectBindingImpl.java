/*
 * Concrete binding for inlinerow_buttonselect: the constructor maps the row into four slots,
 * reorders them into InlinerowButtonselectBinding's parameters and marks itself dirty. With no
 * variables and no observed fields, executeBindings only clears the dirty flags, which are guarded
 * by this object's monitor.
 */
package com.welnolor.mobilechat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnolor.mobilechat.R;

public class InlinerowButtonselectBindingImpl extends InlinerowButtonselectBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 are views found by id; slot 0 is left for the tagged constraint layout.
        sViewsWithIds.put(R.id.inline_NotHelpfulTextView, 1);
        sViewsWithIds.put(R.id.buttonHorizontalScroll, 2);
        sViewsWithIds.put(R.id.buttonContainer, 3);
    }

    public InlinerowButtonselectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private InlinerowButtonselectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                             View root, Object[] bindings) {
        // Slots go in by parameter order, not slot number: slot 3 is the button container, 2 the
        // scroll view, 0 the constraint layout and 1 the text view.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.HorizontalScrollView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
        );
        this.chatrowContentConstraintlayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // -1L from the initializer becomes 0x1 here, and hasPendingBindings stays true until
            // executeBindings writes 0.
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
        // Any id is reported as set, and nothing is stored.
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
            mDirtyFlags = 0;
        }
    }
}

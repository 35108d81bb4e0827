/*
 * Backs a subject row layout that holds a container and a button, and tracks whether a rebind is
 * pending through one flag word. The constructor maps the views into a two-slot array, clears the
 * container tag and invalidates, so a binding pass is always pending at first. No variables or
 * observed fields are handled here, so a binding pass only clears the flag.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public class SubjectRowBindingImpl extends SubjectRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps the button's ID to slot 1 of the bindings array, and slot 0 is the root container,
        // so the array built by mapBindings needs size 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subjectButton, 1);
    }

    /**
     * Nonzero means a rebind is pending: it starts with all bits set, invalidateAll narrows it to
     * 1 and executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;

    public SubjectRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SubjectRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (Button) bindings[1]
            );
        this.messageMarginContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

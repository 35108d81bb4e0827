/*
 * Concrete data binding for a subject prompt layout. The constructor gathers the layout's views
 * into a three-slot array, passes them to IncludeSubjectPromptBinding and marks itself dirty. The
 * only state is the dirty flags, guarded by this object's monitor: invalidateAll sets them,
 * hasPendingBindings reads them and executeBindings clears them without writing to any view.
 */
package com.welnolor.mobilechat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;

public class IncludeSubjectPromptBindingImpl extends IncludeSubjectPromptBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll
     * narrows the value.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slots 1 and 2 go to views found by id, and slot 0 is left for the view located by its
        // binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.messageBorder, 1);
        sViewsWithIds.put(R.id.textView2, 2);
    }

    public IncludeSubjectPromptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                                           @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IncludeSubjectPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                            View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 1 goes in as the
        // View, slot 0 as the LinearLayout and slot 2 as the TextView.
        super(bindingComponent, root, 0
                , (android.view.View) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
        );
        this.subjectHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: -1L from the field initializer becomes 0x2 here, so hasPendingBindings
            // returns true until executeBindings writes 0.
            mDirtyFlags = 0x2L;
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
        // Only the viewModel id is accepted and any other id returns false; a value that isn't a
        // ChatViewModel fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.welnolor.mobilechat.viewmodels.ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welnolor.mobilechat.viewmodels.ChatViewModel ViewModel) {
        // Only records the model; no dirty bit is set and no rebind is requested here.
        this.mViewModel = ViewModel;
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

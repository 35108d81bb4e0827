/*
 * Binds one list row: a root ConstraintLayout that takes a click listener and a TextView that
 * shows an item's name. Each setter stores its variable, sets its bit in mDirtyFlags (0x1
 * listener, 0x2 item) and requests a rebind, and invalidateAll sets 0x4. executeBindings takes and
 * clears the flags under the lock, then refreshes only the views whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.model.CodeSetViewItem;

import ui.binding.TextViewBindings;

public class CodeSetViewBindingImpl extends CodeSetViewBinding {

    /**
     * There are no included layouts and no views found by id alone, so mapBindings fills its two
     * slots from the bound views: slot 0 is the root and slot 1 is the text view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // we use the dirty flag to track pending updates to binding. When non-zero, a UI update request has been posted.
    private long mDirtyFlags = -1L;

    public CodeSetViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private CodeSetViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag of each located view is cleared, and setRootTag then attaches this binding to
        // the root view.
        mboundView0.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // Starting with the full-invalidate bit makes the first pass bind both the listener and
        // the name.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // These ids match the ones the setters pass to notifyPropertyChanged; any other id
            // returns false and changes nothing.
            if (11 == variableId) {
                setClickListener((android.view.View.OnClickListener) variable);
            }
            else if (35 == variableId) {
                setCodeSetItem((CodeSetViewItem) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setCodeSetItem(CodeSetViewItem CodeSetItem) {
        this.mCodeSetItem = CodeSetItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = mClickListener;
        CodeSetViewItem codeSetItem = mCodeSetItem;
        java.lang.String codeSetItemName = null;

        // Mask 0x6 is the item bit plus the full-invalidate bit, and a null item leaves the name
        // null. Example: after only setCodeSetItem the flags are 0x2, so this block runs and the
        // listener block below does not.
        if ((dirtyFlags & 0x6L) != 0) {
            if (codeSetItem != null) {
                codeSetItemName = codeSetItem.getName();
            }
        }

        // Mask 0x5 is the listener bit plus the full-invalidate bit.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindings.setTextIfChanged(this.textView, codeSetItemName);
        }
    }
}

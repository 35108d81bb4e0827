/*
 * Binds firstValue and secondValue to the two TextViews through TextViewBindings.setTextIfChanged.
 * Each setter stores its string, sets its bit (second 0x1, first 0x2), notifies property id 53 or
 * 52 and requests a rebind, while invalidateAll sets 0x4. executeBindings takes a snapshot of the
 * flags and clears them. It then updates each text only when its own bit or the full-rebind bit is
 * present.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.binding.TextViewBindings;

public class TextPairBindingImpl extends TextPairBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is found by id; all three slots are filled from the root and from tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public TextPairBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root and the two texts.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextPairBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.firstText.setTag(null);
        this.secondText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks, so the first pass writes both texts, passing null for any
                // value not yet set.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 53 goes to secondValue and 52 to firstValue; other ids return false.
        if (53 == variableId) {
            setSecondValue((String) variable);
        }
        else if (52 == variableId) {
            setFirstValue((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSecondValue(@Nullable String SecondValue) {
        this.secondValue = SecondValue;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setFirstValue(@Nullable String FirstValue) {
        this.firstValue = FirstValue;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(52);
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
            dirtyFlags = this.dirtyFlags;
            // Takes a snapshot and clears the flags under the lock, so a value set during the
            // update raises a new bit for the next pass.
            this.dirtyFlags = 0;
        }
        java.lang.String secondValue = this.secondValue;
        java.lang.String firstValue = this.firstValue;
        // Example: setFirstValue("a") alone leaves 0x2. 0x2 & 0x6 is nonzero, so firstText
        // updates, and 0x2 & 0x5 is 0, so secondText is left as it was.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindings.setTextIfChanged(this.firstText, firstValue);
        }
        // 0x5 is secondValue's bit 0x1 plus the full-rebind bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindings.setTextIfChanged(this.secondText, secondValue);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}

/*
 * Binds an AttestationViewModel and a click listener to a card. The title shows only while the
 * model's required LiveData holds true, and the button takes the model's submit text and the
 * listener. Setters and LiveData changes set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock and updates only the views whose
 * inputs changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.viewmodel.AttestationViewModel;

import ui.binding.TextViewBindings;

public class PunchCardBindingImpl extends PunchCardBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits are 1 for the required LiveData, 2 for the listener, 4 for the view model and 8 for a
     * full invalidate. The constructor's invalidateAll replaces the initial -1 with 8.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Only the container comes from the id table, in slot 3. Slots 1 and 2 are found by their
        // binding tags, which the constructor clears.
        sparseIntArray.put(ViewIds.A1, 3);
    }

    public PunchCardBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PunchCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves one observable slot, local field id 0, for the required LiveData.
        super(bindingComponent, root, 1, (TextView) bindings[1], (LinearLayout) bindings[3], (Button) bindings[2]);
        this.titleText.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8;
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
        if (localFieldId != 0) {
            return false;
        }
        // The cast holds because executeBindings registers only a LiveData under id 0.
        return onLiveDataChanged((LiveData) object, fieldId);
    }

    private boolean onLiveDataChanged(LiveData liveData, int fieldId) {
        // Only field id 0 sets bit 1 and returns true, and only then is a rebind requested.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 67 is the id of the click listener and 74 the id of the view model; any other id returns
        // false.
        if (67 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (74 != variableId) {
            return false;
        } else {
            setViewModel((AttestationViewModel) variable);
        }
        return true;
    }

    @Override // app.databinding.PunchCardBinding
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override // app.databinding.PunchCardBinding
    public void setViewModel(@Nullable AttestationViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int viewModelRequiredAttestationViewVISIBLEViewGONE;
        String viewModelSubmitText;
        synchronized (this) {
            // Copying and then clearing under the lock means a setter called during a bind sets
            // fresh bits instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.mClickListener;
        AttestationViewModel viewModel = this.mViewModel;
        // 13 is bits 1, 4 and 8. For example, after setViewModel alone the flags are 4, so this
        // block and the text block (mask 12) run, while the listener block (mask 10) does not.
        if ((dirtyFlags & 13) != 0) {
            if ((dirtyFlags & 12) == 0 || viewModel == null) {
                viewModelSubmitText = null;
            } else {
                viewModelSubmitText = viewModel.getSubmitText();
            }
            LiveData<Boolean> viewModelRequiredLiveData = viewModel != null ? viewModel.getRequiredLiveData() : null;
            // Registering on each pass moves the observer to the current model's LiveData, or
            // removes it when that is null.
            updateLiveDataRegistration(0, viewModelRequiredLiveData);
            // safeUnbox turns null into false, so a missing model or an unset value hides the
            // title.
            boolean z = ViewDataBinding.safeUnbox(viewModelRequiredLiveData != null ? viewModelRequiredLiveData.getValue() : null);
            if ((dirtyFlags & 13) != 0) {
                dirtyFlags |= z ? 32 : 16;
            }
            // 0 is View.VISIBLE and 8 is View.GONE.
            viewModelRequiredAttestationViewVISIBLEViewGONE = z ? 0 : 8;
        } else {
            viewModelRequiredAttestationViewVISIBLEViewGONE = 0;
            viewModelSubmitText = null;
        }
        if ((dirtyFlags & 13) != 0) {
            this.titleText.setVisibility(viewModelRequiredAttestationViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 10) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 12) != 0) {
            TextViewBindings.setTextIfChanged(this.actionButton, viewModelSubmitText);
        }
    }
}

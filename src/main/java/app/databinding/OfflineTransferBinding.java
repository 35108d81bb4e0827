/*
 * Binds one offline-transfer row to an AllocationViewModel: the title shows the view model's
 * description spannable, the icon shows only when highlighted, and the whole row shows only when
 * the view model reports visible. setClickListener and setViewModel set bits 0x2 and 0x4 and
 * request a rebind, and invalidateAll sets 0x10. executeBindings refreshes only the views whose
 * bits are set. setFragment and setSelected store their values without marking anything dirty.
 */
package app.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.viewmodel.AllocationViewModel;

import ui.binding.TextViewBindings;

public class OfflineTransferBinding extends OfflineTransferBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // we use the dirty flag to track pending updates to binding. When non-zero, a UI update request has been posted.
    private long mDirtyFlags = -1L;

    public OfflineTransferBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // There are three slots: 0 is the root layout, 1 is the icon and 2 is the title, and no
        // view is found by id alone.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OfflineTransferBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.iconView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first pass bind the view model values and the listener
        // together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
            // A null value for this id throws NullPointerException when it is unboxed to boolean.
            if (21 == variableId) {
                setFragment((com.galratra.android.selrator.ui.transfer.OfflineTransferFragment) variable);
            }
            else if (11 == variableId) {
                setClickListener((android.view.View.OnClickListener) variable);
            }
            else if (74 == variableId) {
                setViewModel((com.galratra.android.selrator.viewmodel.AllocationViewModel) variable);
            }
            else if (72 == variableId) {
                setSelected((boolean) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(com.galratra.android.selrator.ui.transfer.OfflineTransferFragment Fragment) {
        this.fragment = Fragment;
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.galratra.android.selrator.viewmodel.AllocationViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        // Only stores the value; executeBindings never reads it.
        this.selected = Selected;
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
        android.view.View.OnClickListener clickListener = this.clickListener;
        AllocationViewModel viewModel = this.viewModel;
        Spannable viewModelGetDescriptionSpannable = null;
        int viewModelIsHighlightedVISIBLEGONE = 0;
        int viewModelIsVisibleVISIBLEGONE = 0;

        // Mask 0x14 is the view model bit plus the full-invalidate bit. With a null view model
        // both flags stay false, so the icon and the whole row become GONE and the title is set to
        // null.
        if ((dirtyFlags & 0x14L) != 0) {
                boolean viewModelIsVisible = false;
                boolean viewModelIsHighlighted = false;

                if (viewModel != null) {
                    viewModelIsVisible = viewModel.isVisible();
                    viewModelIsHighlighted = viewModel.getHighlighted();
                    viewModelGetDescriptionSpannable = viewModel.getDescriptionSpannable();
                }
            if ((dirtyFlags & 0x14L) != 0) {
                if (viewModelIsVisible) {
                        // These extra bits only mark the chosen branch in the local copy, because
                        // the field was cleared above.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (viewModelIsHighlighted) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                viewModelIsVisibleVISIBLEGONE = viewModelIsVisible ? android.view.View.VISIBLE : android.view.View.GONE;
                viewModelIsHighlightedVISIBLEGONE = viewModelIsHighlighted ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Example: a rebind after only setClickListener carries 0x2, which misses 0x14, so the
        // text and both visibilities keep their previous values.
        if ((dirtyFlags & 0x14L) != 0) {
                TextViewBindings.setTextIfChanged(this.titleView, viewModelGetDescriptionSpannable);
                this.iconView.setVisibility(viewModelIsHighlightedVISIBLEGONE);
                this.mboundView0.setVisibility(viewModelIsVisibleVISIBLEGONE);
        }

        // Mask 0x12 is the listener bit plus full invalidate, and the listener goes on the root,
        // so the whole row is the click target.
        if ((dirtyFlags & 0x12L) != 0) {
                this.mboundView0.setOnClickListener(clickListener);
        }
    }
}

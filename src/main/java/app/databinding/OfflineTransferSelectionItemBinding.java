/*
 * Binds one selectable row of the offline transfer list to a fragment, an item click listener, a
 * selection flag and an AllocationViewModel. Each setter that affects the view sets its own dirty
 * bit and requests a rebind. executeBindings reads the bits once, derives visibility, texts,
 * background and which row click listener to attach, and applies only the parts whose inputs
 * changed. Icon clicks and row long-clicks come back through two callback objects made in the
 * constructor, which forward to the fragment using values from the view model.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.ui.transfer.OfflineTransferAdapter;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.viewmodel.AllocationViewModel;

public class OfflineTransferSelectionItemBinding extends OfflineTransferItemBindingBase implements callback.OnLongClickBridge.ClickHandler, callback.CallbackClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.galratra.android.ViewIds.trailingImage, 5);
        viewsWithIds.put(com.galratra.android.ViewIds.detailsLayout, 6);
        viewsWithIds.put(com.galratra.android.ViewIds.progressBar, 7);
    }
    private final LinearLayout rootView;
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;
    /**
     * Bits: 0x1 fragment, 0x2 selected, 0x4 item click listener, 0x8 view model, 0x20 full
     * invalidation; bits 0x40 to 0x800 are only ever set on the local copy inside executeBindings.
     */
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public OfflineTransferSelectionItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private OfflineTransferSelectionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(TextView) bindings[3]
                ,(ImageView) bindings[4]
                ,(ImageView) bindings[5]
                ,(TextView) bindings[1]
                ,(ProgressBar) bindings[7]
                ,(ConstraintLayout) bindings[2]
                ,(LinearLayout) bindings[6]
        );
        this.titleView.setTag(null);
        this.iconView.setTag(null);
        this.subtitleView.setTag(null);
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The numbers given here return as sourceId in the callbacks; both objects exist before
        // invalidateAll, so the first pass can attach them.
        longClickListener = new callback.OnLongClickBridge(this, 1);
        clickListener = new callback.CallbackClickListener(this, 2);
        invalidateAll();
    }
    /**
     * Invalidates all binding expressions. This will schedule a new pass on the
     * next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x20 is set, and every view-updating mask in executeBindings includes it, so
            // the next pass recomputes everything.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 21, 61, 11, 74 and 72 go to the fragment, selected, status, view model and expanded
        // setters; any other id returns false.
        if (21 == variableId) {
            setFragment((OfflineTransferFragment) variable);
        }
        else if (61 == variableId) {
            // Unboxing the cast Boolean throws NullPointerException if the variable is null; the
            // same holds for id 72 below.
            setSelected((boolean) variable);
        }
        else if (11 == variableId) {
            setStatus((OfflineTransferAdapter.ItemClickListener) variable);
        }
        else if (74 == variableId) {
            setViewModel((AllocationViewModel) variable);
        }
        else if (72 == variableId) {
            setExpanded((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(OfflineTransferFragment Fragment) {
        // Bit 0x1 is in none of the masks in executeBindings, so this rebind changes no view; the
        // fragment is read only by the click callbacks.
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setExpanded(boolean Expanded) {
        // Stores the value only: it sets no bit, requests no rebind, and executeBindings does not
        // read it.
        this.expanded = Expanded;
    }
    @Override
    public void setStatus(OfflineTransferAdapter.ItemClickListener Status) {
        this.status = Status;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setViewModel(AllocationViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
            // sourceId is not checked, because only the icon listener, id 2, routes here; nothing
            // happens unless both the fragment and the view model are set.
            OfflineTransferFragment fragment = this.fragment;
            AllocationViewModel viewModel = this.viewModel;
            if (fragment != null && viewModel != null) {
                fragment.applySelection(viewModel.getCodeValue(), viewModel.getCode());
            }
    }
    @Override
    public final boolean onLongClickCallback(int sourceId, View callbackArg_0) {
            // Hands back the fragment's answer as the long-click result, or false when the
            // fragment or the view model is missing.
            OfflineTransferFragment fragment = this.fragment;
            AllocationViewModel viewModel = this.viewModel;
            if (fragment != null && viewModel != null) {
                return fragment.onTypeCodeSelected(callbackArg_0, viewModel.getShortName());
            }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean selected = this.selected;
        OfflineTransferAdapter.ItemClickListener status = this.status;
        AllocationViewModel viewModel = this.viewModel;
        // 0x22 is the selected bit plus the invalidate bit. For example, setSelected(false) leaves
        // 0x2, so the icon becomes GONE; a pass with neither bit set leaves visibility untouched.
        long selectedDirtyFlags = dirtyFlags & 0x22L;
        // viewModel.hasValidPrevious
        boolean viewModelHasValidPrevious = false;
        int viewVISIBLEViewGONE;
        if (selectedDirtyFlags != 0) {
            if (selectedDirtyFlags != 0) {
                if(selected) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            viewVISIBLEViewGONE = selected ? View.VISIBLE : View.GONE;
        } else {
            viewVISIBLEViewGONE = 0;
        }
        Drawable rootLayoutViewModelGetBackground;
        String viewModelShortText;
        Spannable viewModelDescriptionResourceViewModelDescriptionTextViewModelDescription;
        // 0x2c covers the item click listener, view model and invalidate bits, because choosing
        // the listener depends on hasValidPrevious; texts and background need only the narrower
        // 0x28.
        if((dirtyFlags & 0x2cL) != 0) {
                if ((dirtyFlags & 0x28L) != 0 && viewModel != null) {
                    viewModelShortText = viewModel.getShortName();
                    viewModelDescriptionResourceViewModelDescriptionTextViewModelDescription = viewModel.getDescriptionSpannable();
                } else {
                    viewModelShortText = null;
                    viewModelDescriptionResourceViewModelDescriptionTextViewModelDescription = null;
                }
                // Read whenever 0x2c is set, even on a listener-only change, because the listener
                // decision below needs it; a null view model leaves it false.
                if (viewModel != null) {
                    viewModelHasValidPrevious = viewModel.hasValidPrevious();
                }
            if((dirtyFlags & 0x28L) != 0) {
                if(viewModelHasValidPrevious) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x2cL) != 0) {
                if(viewModelHasValidPrevious) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // The drawable is looked up only when the view model or everything is dirty: the
            // enabled background when hasValidPrevious is true, otherwise the disabled one.
            rootLayoutViewModelGetBackground = (dirtyFlags & 0x28L) != 0
                    ? androidx.core.content.ContextCompat.getDrawable(this.rootLayout.getContext(), viewModelHasValidPrevious ? com.galratra.android.ViewResourceIds.enabledBackground : com.galratra.android.ViewResourceIds.disabledBackground)
                    : null;
        } else {
            rootLayoutViewModelGetBackground = null;
            viewModelDescriptionResourceViewModelDescriptionTextViewModelDescription = null;
            viewModelShortText = null;
        }
        // For example, after setStatus alone the flags are 0x4, so this is 0x4. With
        // hasValidPrevious false the row's click listener becomes null; with true it becomes the
        // new listener. With no 0x2c bit the row's listener is left as it was.
        long statusDirtyFlags = dirtyFlags & 0x2cL;
        // the item click listener is only attached while the entry has a valid previous value
        if (statusDirtyFlags == 0 || !viewModelHasValidPrevious) {
            status = null;
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // titleView gets the description spannable and subtitleView the short name, enabled
            // only when hasValidPrevious is true; a null view model sends null texts and leaves
            // the subtitle disabled.
            ui.binding.TextViewBindings.setTextIfChanged(this.titleView, viewModelDescriptionResourceViewModelDescriptionTextViewModelDescription);
            this.subtitleView.setEnabled(viewModelHasValidPrevious);
            ui.binding.TextViewBindings.setTextIfChanged(this.subtitleView, viewModelShortText);
            ui.binding.DrawableBindings.setBackgroundDrawable(this.rootLayout, rootLayoutViewModelGetBackground);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The callback listeners never change, so they are attached only on a full
            // invalidation (0x20).
            this.iconView.setOnClickListener(clickListener);
            this.rootLayout.setOnLongClickListener(longClickListener);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.iconView.setVisibility(viewVISIBLEViewGONE);
        }
        if (statusDirtyFlags != 0) {
            this.rootLayout.setOnClickListener(status);
        }
    }
}

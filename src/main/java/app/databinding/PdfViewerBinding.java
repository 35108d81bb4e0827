/*
 * Binds the PDF viewer layout to a PdfViewModel. Five LiveData values (current page, page count,
 * next enabled, page label, previous enabled) drive its text, enabled state and the pager
 * description. Each LiveData occupies one local field slot: when one changes, onFieldChange sets
 * its dirty bit and executeBindings re-reads just that value. A new view model or invalidateAll
 * refreshes all of them and moves the observers. Button clicks return through three
 * CallbackClickListener instances and go to the view model to turn pages or mark an action
 * complete.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.galratra.android.pdfviewer.viewmodel.PdfViewModel;
import com.bogdwellers.pinchtozoom.view.ImageViewPager;

public class PdfViewerBinding extends PdfViewerBaseBinding implements callback.CallbackClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.galratra.android.ViewIds.pdfToolbar, 6);
        viewsWithIds.put(com.galratra.android.ViewIds.progressIndicator, 7);
        viewsWithIds.put(com.galratra.android.ViewIds.pdfTitleText, 8);
    }
    private final View.OnClickListener previousClickListener;
    private final View.OnClickListener nextClickListener;
    private final View.OnClickListener pageLabelClickListener;
    /**
     * Bits 0x1 to 0x10 belong to local slots 0 to 4 (page, page count, next enabled, title,
     * previous enabled); 0x20 is the view model and 0x40 a full invalidation.
     */
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the first argument of each updateLiveDataRegistration call in
        // executeBindings, so swapping an index here would mark the wrong value dirty.
        switch (localFieldId) {
            case 0 :
                return onPageChanged((LiveData<Integer>) object, fieldId);
            case 1 :
                return onPageCountChanged((LiveData<Integer>) object, fieldId);
            case 2 :
                return onNextEnabledChanged((LiveData<Boolean>) object, fieldId);
            case 3 :
                return onTitleChanged((LiveData<String>) object, fieldId);
            case 4 :
                return onPreviousEnabledChanged((LiveData<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onTitleChanged(LiveData<String> object, int fieldId) {
        // Only fieldId 0, the whole-value change a LiveData reports, sets a bit; returning true
        // lets the base class schedule a rebind, while false leaves nothing pending. The four
        // handlers below follow the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onPreviousEnabledChanged(LiveData<Boolean> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onPageCountChanged(LiveData<Integer> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onNextEnabledChanged(LiveData<Boolean> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onPageChanged(LiveData<Integer> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public PdfViewerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private PdfViewerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData slots dispatched in onFieldChange; the progress and toolbar
        // includes get their own bindings only when their slots were found.
        super(bindingComponent, root, 5
                ,(ConstraintLayout) bindings[0]
                ,(ImageViewPager) bindings[1]
                ,(ImageButton) bindings[5]
                ,(ImageButton) bindings[2]
                ,(TextView) bindings[3]
                ,(TextView) bindings[8]
                ,(TextView) bindings[4]
                ,(bindings[7] != null) ? ProgressBarBinding.bind((View) bindings[7]) : null
                ,(bindings[6] != null) ? IncludedToolbarBinding.bind((View) bindings[6]) : null
        );
        this.rootLayout.setTag(null);
        this.pager.setTag(null);
        this.previousButton.setTag(null);
        this.nextButton.setTag(null);
        this.pageLabel.setTag(null);
        this.pageNumberView.setTag(null);
        setRootTag(root);
        // The ids 3, 1 and 2 choose the branch in _internalCallbackOnClick: previous button, next
        // button and page label.
        previousClickListener = new callback.CallbackClickListener(this, 3);
        nextClickListener = new callback.CallbackClickListener(this, 1);
        pageLabelClickListener = new callback.CallbackClickListener(this, 2);
        invalidateAll();
    }
    /**
     * Invalidates all binding expressions. This will schedule a new pass on the
     * next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every mask in executeBindings, so the next pass registers all five
            // LiveData and sets every view.
            dirtyFlags = 0x40L;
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
        // Only id 44 is accepted; other ids return false.
        if (44 == variableId) {
            setViewModel((PdfViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PdfViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in every value mask, so a new view model makes the next pass fetch all
            // five LiveData from it and move the observer slots over.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Every branch does nothing while no view model is set; case 2 comes from a click on the
        // page label.
        switch(sourceId) {
            case 1: {
                    PdfViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        // turnPage takes isBack: the next button passes false and the previous button true.
                        viewModel.turnPage(false);
                    }
                break;
            }
            case 2: {
                    PdfViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.markActionComplete();
                    }
                break;
            }
            case 3: {
                    PdfViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.turnPage(true);
                    }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PdfViewModel viewModel = this.viewModel;
        // Integer.toString(safeUnbox(viewModel.pageCount.getValue()))
        String viewModelPageCountGetValueJavaLangIntegerToStringSafeUnboxViewModelPageCountGetValue;
        // safeUnbox(viewModel.nextEnabled.getValue())
        boolean viewModelNextEnabledGetValue;
        // Integer.toString(safeUnbox(viewModel.page.getValue()))
        String viewModelPageGetValueJavaLangIntegerToStringSafeUnboxViewModelPageGetValue;
        // safeUnbox(viewModel.previousEnabled.getValue())
        boolean viewModelPreviousEnabledGetValue;
        // viewModel.title.getValue()
        String viewModelTitleGetValue;
        String viewModelGetClose;
        String viewModelGetPrinting;

        // 0x7f covers all seven bits, so any change enters this block; each value below is
        // recomputed only when its own bit, 0x20 or 0x40 is set, and otherwise stays at its
        // default.
        if ((dirtyFlags & 0x7fL) != 0) {
            // The close and print labels are plain getters with no LiveData, so only 0x60 (a new
            // view model or a full invalidation) refreshes them.
            if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {
                viewModelGetClose = viewModel.getCloseLabel();
                viewModelGetPrinting = viewModel.getPrintLabel();
            } else {
                viewModelGetClose = null;
                viewModelGetPrinting = null;
            }
            if ((dirtyFlags & 0x61L) != 0) {
                LiveData<Integer> viewModelPage = viewModel != null ? viewModel.getCurrentPage() : null;
                // Ties slot 0 to the current page LiveData, replacing any earlier one, so later
                // changes reach onPageChanged; passing null when there is no model unregisters the
                // slot.
                updateLiveDataRegistration(0, viewModelPage);
                // safeUnbox turns a null value into 0, so an unset page shows "0"; for example, a
                // value of 3 yields the text "3".
                viewModelPageGetValueJavaLangIntegerToStringSafeUnboxViewModelPageGetValue = Integer.toString(ViewDataBinding.safeUnbox(viewModelPage != null ? viewModelPage.getValue() : null));
            } else {
                viewModelPageGetValueJavaLangIntegerToStringSafeUnboxViewModelPageGetValue = null;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                LiveData<Integer> viewModelPageCount = viewModel != null ? viewModel.getPageCount() : null;
                updateLiveDataRegistration(1, viewModelPageCount);
                viewModelPageCountGetValueJavaLangIntegerToStringSafeUnboxViewModelPageCountGetValue = Integer.toString(ViewDataBinding.safeUnbox(viewModelPageCount != null ? viewModelPageCount.getValue() : null));
            } else {
                viewModelPageCountGetValueJavaLangIntegerToStringSafeUnboxViewModelPageCountGetValue = null;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                LiveData<Boolean> viewModelNextEnabled = viewModel != null ? viewModel.getHasNextPage() : null;
                updateLiveDataRegistration(2, viewModelNextEnabled);
                // A null Boolean unboxes to false, which leaves the next button disabled; the
                // previous button is handled the same way below.
                viewModelNextEnabledGetValue = ViewDataBinding.safeUnbox(viewModelNextEnabled != null ? viewModelNextEnabled.getValue() : null);
            } else {
                viewModelNextEnabledGetValue = false;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                LiveData<String> viewModelTitle = viewModel != null ? viewModel.getPageLabel() : null;
                updateLiveDataRegistration(3, viewModelTitle);
                viewModelTitleGetValue = viewModelTitle != null ? viewModelTitle.getValue() : null;
            } else {
                viewModelTitleGetValue = null;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                LiveData<Boolean> viewModelPreviousEnabled = viewModel != null ? viewModel.getHasPreviousPage() : null;
                updateLiveDataRegistration(4, viewModelPreviousEnabled);
                viewModelPreviousEnabledGetValue = ViewDataBinding.safeUnbox(viewModelPreviousEnabled != null ? viewModelPreviousEnabled.getValue() : null);
            } else {
                viewModelPreviousEnabledGetValue = false;
            }
        } else {
            viewModelGetPrinting = null;
            viewModelGetClose = null;
            viewModelTitleGetValue = null;
            viewModelPageCountGetValueJavaLangIntegerToStringSafeUnboxViewModelPageCountGetValue = null;
            viewModelPageGetValueJavaLangIntegerToStringSafeUnboxViewModelPageGetValue = null;
            viewModelPreviousEnabledGetValue = false;
            viewModelNextEnabledGetValue = false;
        }
        // The pager's content description follows the page label LiveData and is set only behind
        // the build level check.
        if ((dirtyFlags & 0x68L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.pager.setContentDescription(viewModelTitleGetValue);
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {
            if (getBuildSdkInt() >= 4) {
                this.previousButton.setContentDescription(viewModelGetClose);
                this.nextButton.setContentDescription(viewModelGetPrinting);
            }
        }
        // The three callback listeners are fixed objects, so they are attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x40L) != 0) {
            this.previousButton.setOnClickListener(previousClickListener);
            this.nextButton.setOnClickListener(nextClickListener);
            this.pageLabel.setOnClickListener(pageLabelClickListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.previousButton.setEnabled(viewModelPreviousEnabledGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            this.nextButton.setEnabled(viewModelNextEnabledGetValue);
        }
        // pageLabel shows the page count and pageNumberView the current page, each updated only
        // when its own slot, the view model or everything is dirty. For example, a page count
        // change sets 0x2, which matches 0x62 but not 0x61.
        if ((dirtyFlags & 0x62L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageLabel, viewModelPageCountGetValueJavaLangIntegerToStringSafeUnboxViewModelPageCountGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pageNumberView, viewModelPageGetValueJavaLangIntegerToStringSafeUnboxViewModelPageGetValue);
        }
    }
}

/*
 * Binds a detail screen to an AllocationListState: seven rows of type and value texts, a barcode
 * bitmap in an image view, and a button that shows the filter text. setViewModel sets bit 0x1 and
 * requests a rebind, invalidateAll sets 0x2, and executeBindings copies and clears the flags under
 * the lock. Any set bit reads all values from the view model in one pass and rewrites every bound
 * view. Row 0 keeps its layout visibility, while rows 1 to 6 take the view model's per-index
 * visibility for both of their texts.
 */
package app.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.viewmodel.AllocationListState;
import com.galratra.android.selrator.viewmodel.ImageViewBindings;

import ui.binding.TextViewBindings;

public class SelraTorDetailBinding extends QrCodeViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 17 to 24 of the 25-entry array are layout-only views found by id, and their casts
     * below are one Guideline and seven Barriers. The other slots hold the bound views, with the
     * root at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.headerTitle, 17);
        sViewsWithIds.put(ViewIds.header1, 18);
        sViewsWithIds.put(ViewIds.header10, 19);
        sViewsWithIds.put(ViewIds.header11, 20);
        sViewsWithIds.put(ViewIds.header12, 21);
        sViewsWithIds.put(ViewIds.header13, 22);
        sViewsWithIds.put(ViewIds.header14, 23);
        sViewsWithIds.put(ViewIds.header15, 24);
    }

    /**
     * The root layout belongs to this class; the other views are fields of QrCodeViewBinding,
     * passed up through the constructor.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // We use the dirty flag to track pending updates to binding.
    // When non-zero, a UI update request has been posted.
    private long dirtyFlags = -1L;

    public SelraTorDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private SelraTorDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[19]
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (androidx.constraintlayout.widget.Barrier) bindings[21]
            , (androidx.constraintlayout.widget.Barrier) bindings[22]
            , (androidx.constraintlayout.widget.Barrier) bindings[23]
            , (androidx.constraintlayout.widget.Barrier) bindings[24]
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[16]
            );
        // The tag of each bound view is cleared once it has been located, and setRootTag then
        // attaches this binding to the root.
        this.typeText0.setTag(null);
        this.typeText1.setTag(null);
        this.typeText2.setTag(null);
        this.typeText3.setTag(null);
        this.typeText4.setTag(null);
        this.typeText5.setTag(null);
        this.typeText6.setTag(null);
        this.imageView2.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueText0.setTag(null);
        this.valueText1.setTag(null);
        this.valueText2.setTag(null);
        this.valueText3.setTag(null);
        this.valueText4.setTag(null);
        this.valueText5.setTag(null);
        this.valueText6.setTag(null);
        this.closeFab.setTag(null);
        this.setRootTag(root);
        // Starting with the full-invalidate bit makes the first pass bind every view, even before
        // a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only id 74 is accepted; any other id returns false and leaves the view model
            // unchanged.
            if (74 == variableId) {
                setViewModel((com.galratra.android.selrator.viewmodel.AllocationListState) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.galratra.android.selrator.viewmodel.AllocationListState ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the view model appear only after
        // setViewModel or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are swapped under the lock, so a setter that runs during this pass sets bits
        // for the next rebind instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read once into a local, so every value in this pass comes from the same
        // state object.
        AllocationListState viewModel = this.viewModel;
        java.lang.String viewModelTypeShortNameAt0 = null;
        java.lang.String viewModelTypeShortNameAt1 = null;
        java.lang.String viewModelTypeShortNameAt2 = null;
        java.lang.String viewModelTypeShortNameAt3 = null;
        java.lang.String viewModelTypeShortNameAt4 = null;
        java.lang.String viewModelTypeShortNameAt5 = null;
        java.lang.String viewModelTypeShortNameAt6 = null;
        java.lang.String viewModelShortNameAt0 = null;
        java.lang.String viewModelShortNameAt1 = null;
        java.lang.String viewModelShortNameAt2 = null;
        java.lang.String viewModelShortNameAt3 = null;
        java.lang.String viewModelShortNameAt4 = null;
        java.lang.String viewModelShortNameAt5 = null;
        java.lang.String viewModelShortNameAt6 = null;
        int viewModelGetItemVisibility1 = 0;
        int viewModelGetItemVisibility2 = 0;
        int viewModelGetItemVisibility3 = 0;
        int viewModelGetItemVisibility4 = 0;
        int viewModelGetItemVisibility5 = 0;
        int viewModelGetItemVisibility6 = 0;
        Bitmap viewModelBarcodeImage = null;
        java.lang.String viewModelFilterText = null;
        int viewModelFilterTextLengthViewVISIBLEViewGONE = 0;

        // Mask 0x3 covers both bits, so either the setter or a full invalidate runs the whole
        // block; there is no partial refresh.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null view model all texts stay null and all visibilities stay 0, which
                // equals View.VISIBLE. Rows 1 to 6 then show with no text, and the filter button
                // is hidden.
                if (viewModel != null) {
                    viewModelShortNameAt5 = viewModel.getShortNameAt(5);
                    viewModelBarcodeImage = viewModel.getBarcodeImage();
                    viewModelShortNameAt6 = viewModel.getShortNameAt(6);
                    viewModelTypeShortNameAt6 = viewModel.getTypeShortNameAt(6);
                    viewModelShortNameAt4 = viewModel.getShortNameAt(4);
                    viewModelGetItemVisibility6 = viewModel.getItemVisibility(6);
                    viewModelTypeShortNameAt5 = viewModel.getTypeShortNameAt(5);
                    viewModelShortNameAt3 = viewModel.getShortNameAt(3);
                    viewModelGetItemVisibility1 = viewModel.getItemVisibility(1);
                    viewModelShortNameAt2 = viewModel.getShortNameAt(2);
                    viewModelFilterText = viewModel.getFilterText();
                    viewModelGetItemVisibility3 = viewModel.getItemVisibility(3);
                    viewModelShortNameAt0 = viewModel.getShortNameAt(0);
                    viewModelShortNameAt1 = viewModel.getShortNameAt(1);
                    viewModelTypeShortNameAt2 = viewModel.getTypeShortNameAt(2);
                    viewModelGetItemVisibility2 = viewModel.getItemVisibility(2);
                    viewModelTypeShortNameAt0 = viewModel.getTypeShortNameAt(0);
                    viewModelTypeShortNameAt1 = viewModel.getTypeShortNameAt(1);
                    viewModelTypeShortNameAt4 = viewModel.getTypeShortNameAt(4);
                    viewModelGetItemVisibility5 = viewModel.getItemVisibility(5);
                    viewModelTypeShortNameAt3 = viewModel.getTypeShortNameAt(3);
                    viewModelGetItemVisibility4 = viewModel.getItemVisibility(4);
                }

            // the filter button is hidden while there is no filter text
            boolean viewModelFilterTextLengthInt0 = (viewModelFilterText != null ? viewModelFilterText.length() : 0) == 0;
            // Bits 0x4 and 0x8 only record the branch in the local copy, because the field was
            // cleared above.
            if ((dirtyFlags & 0x3L) != 0) {
                if(viewModelFilterTextLengthInt0) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // Example: null or empty filter text gives GONE, while "ab" has length 2, so the
                // button shows with "ab" as its label.
                viewModelFilterTextLengthViewVISIBLEViewGONE = viewModelFilterTextLengthInt0 ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // typeText0 and valueText0 get text but no visibility call, so this binding never
                // hides row 0.
                TextViewBindings.setTextIfChanged(this.typeText0, viewModelTypeShortNameAt0);
                TextViewBindings.setTextIfChanged(this.typeText1, viewModelTypeShortNameAt1);
                // Row index i feeds the same getItemVisibility(i) value to both its type text and
                // its value text, so the two always show or hide together.
                this.typeText1.setVisibility(viewModelGetItemVisibility1);
                TextViewBindings.setTextIfChanged(this.typeText2, viewModelTypeShortNameAt2);
                this.typeText2.setVisibility(viewModelGetItemVisibility2);
                TextViewBindings.setTextIfChanged(this.typeText3, viewModelTypeShortNameAt3);
                this.typeText3.setVisibility(viewModelGetItemVisibility3);
                TextViewBindings.setTextIfChanged(this.typeText4, viewModelTypeShortNameAt4);
                this.typeText4.setVisibility(viewModelGetItemVisibility4);
                TextViewBindings.setTextIfChanged(this.typeText5, viewModelTypeShortNameAt5);
                this.typeText5.setVisibility(viewModelGetItemVisibility5);
                TextViewBindings.setTextIfChanged(this.typeText6, viewModelTypeShortNameAt6);
                this.typeText6.setVisibility(viewModelGetItemVisibility6);
                // The bitmap goes through ImageViewBindings.bindBitmap, which receives null when
                // there is no view model.
                ImageViewBindings.bindBitmap(this.imageView2, viewModelBarcodeImage);
                TextViewBindings.setTextIfChanged(this.valueText0, viewModelShortNameAt0);
                TextViewBindings.setTextIfChanged(this.valueText1, viewModelShortNameAt1);
                this.valueText1.setVisibility(viewModelGetItemVisibility1);
                TextViewBindings.setTextIfChanged(this.valueText2, viewModelShortNameAt2);
                this.valueText2.setVisibility(viewModelGetItemVisibility2);
                TextViewBindings.setTextIfChanged(this.valueText3, viewModelShortNameAt3);
                this.valueText3.setVisibility(viewModelGetItemVisibility3);
                TextViewBindings.setTextIfChanged(this.valueText4, viewModelShortNameAt4);
                this.valueText4.setVisibility(viewModelGetItemVisibility4);
                TextViewBindings.setTextIfChanged(this.valueText5, viewModelShortNameAt5);
                this.valueText5.setVisibility(viewModelGetItemVisibility5);
                TextViewBindings.setTextIfChanged(this.valueText6, viewModelShortNameAt6);
                this.valueText6.setVisibility(viewModelGetItemVisibility6);
                // closeFab is a Button, which extends TextView, so the same text helper applies
                // and its label is the filter text itself.
                TextViewBindings.setTextIfChanged(this.closeFab, viewModelFilterText);
                this.closeFab.setVisibility(viewModelFilterTextLengthViewVISIBLEViewGONE);
        }
    }
}

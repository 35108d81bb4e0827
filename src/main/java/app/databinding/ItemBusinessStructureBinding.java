/*
 * Binds a BusinessStructuresViewModel to a layout with a button, a title and a subtitle; its
 * lists, message, container and progress bar are only handed to the parent class.
 * setBusinessStructure, called directly or through setVariable with id 10, stores the model, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets 0x2. executeBindings takes and
 * clears the flags under the lock. It then reads three labels from the model and writes them
 * through TextViewBindings.setTextIfChanged.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;

import ui.binding.TextViewBindings;

public class ItemBusinessStructureBinding extends PunchBusinessStructureBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the six views without bound text are found by id, in slots 4 to 9. Slots 1 to 3
        // hold the button and the two text views, which mapBindings locates by their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.structureLevelList, 4);
        sViewsWithIds.put(ViewIds.structureItemList, 5);
        sViewsWithIds.put(ViewIds.businessStructureMessage, 6);
        sViewsWithIds.put(ViewIds.structureResultList, 7);
        sViewsWithIds.put(ViewIds.businessStructureContainer, 8);
        sViewsWithIds.put(ViewIds.businessStructureProgress, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ItemBusinessStructureBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root, three tagged views and six views found by id.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemBusinessStructureBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[6]
            , (ProgressBar) bindings[9]
            , (RecyclerView) bindings[7]
            , (RecyclerView) bindings[5]
            , (RecyclerView) bindings[4]
            );
        // Clears the tags used to locate the three bound views, leaving them free.
        this.actionButton.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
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
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false and leaves the model unchanged.
        if (10 == variableId) {
            setBusinessStructure((BusinessStructuresViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBusinessStructure(@Nullable BusinessStructuresViewModel BusinessStructure) {
        this.mBusinessStructure = BusinessStructure;
        synchronized(this) {
            // Bit 0x1 marks the model as changed; executeBindings tests it with mask 0x3.
            dirtyFlags |= 0x1L;
        }
        // Notifies observers of property 10, the same id that setVariable accepts.
        notifyPropertyChanged(10);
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
            // Takes a snapshot and clears the flags under the lock, so a setter that runs while
            // the views update sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String businessStructureSubtitle = null;
        java.lang.String businessStructureAction = null;

        BusinessStructuresViewModel businessStructure = this.mBusinessStructure;
        String businessStructureTitle = null;

        // 0x3 covers both the model bit 0x1 and the full-rebind bit 0x2, so either one triggers
        // the text update.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model all three strings stay null, and null is still passed for each
                // view below.
                if (businessStructure != null) {
                    businessStructureSubtitle = businessStructure.getContinueBrowsingLabel();
                    businessStructureTitle = businessStructure.getFindYourJobLabel();
                    businessStructureAction = businessStructure.getSaveLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: after setBusinessStructure(model) the snapshot is 0x1, and 0x1 & 0x3 is
            // nonzero. The save, find-your-job and continue-browsing labels then go to the button,
            // title and subtitle.
            TextViewBindings.setTextIfChanged(this.actionButton, businessStructureAction);
            TextViewBindings.setTextIfChanged(this.title, businessStructureTitle);
            TextViewBindings.setTextIfChanged(this.subtitle, businessStructureSubtitle);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}

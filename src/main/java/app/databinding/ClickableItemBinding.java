/*
 * Binds a clickable item row. The public constructor locates the views through mapBindings, hands
 * the image and text views to the base class, and calls invalidateAll so a first binding pass
 * runs. setVariable and setClickListener record changes as bits in dirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock, and when the listener
 * or the whole binding is dirty it installs the listener on the inner ConstraintLayout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ClickableItemBinding extends AbstractClickBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps layout view ids to slots in the bindings array; slots 0 and 1 are not listed here, so
     * mapBindings fills them from the views' binding tags.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(com.galratra.android.ViewIds.titleText, 2);
        viewsWithIds.put(com.galratra.android.ViewIds.subtitleText, 3);
        viewsWithIds.put(com.galratra.android.ViewIds.descriptionText, 4);
        viewsWithIds.put(com.galratra.android.ViewIds.leadingImage, 5);
        viewsWithIds.put(com.galratra.android.ViewIds.trailingImage, 6);
    }
    private final LinearLayout rootView;
    private final ConstraintLayout containerLayout;
    /**
     * Bit 0x1 marks the click listener and 0x4 a full invalidation; starting at -1 makes
     * hasPendingBindings true even before the constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    public ClickableItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private ClickableItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                ,(ImageView) bindings[5]
                ,(ImageView) bindings[6]
                ,(TextView) bindings[2]
                ,(TextView) bindings[3]
                ,(TextView) bindings[4]
        );
        this.rootView = (LinearLayout) bindings[0];
        this.rootView.setTag(null);
        this.containerLayout = (ConstraintLayout) bindings[1];
        this.containerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Invalidates all binding expressions. This will schedule a new pass on the
     * next frame.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so the following pass sees the 0x4 bit and treats every
            // expression as dirty.
            dirtyFlags = 0x4L;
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
        if (11 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (61 == variableId) {
            // The cast unboxes a Boolean, so a null variable for this id throws
            // NullPointerException.
            setSelected((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Only stores the flag: it sets no dirty bit, requests no rebind, and executeBindings never
     * reads it.
     */
    public void setSelected(boolean Selected) {
        this.selected = Selected;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter called during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;

        // 0x5 combines the listener bit and the invalidate bit. For example, after
        // setClickListener alone dirtyFlags is 0x1, and 0x1 & 0x5 is nonzero, so the listener is
        // set; a null listener clears the previous one.
        if ((dirtyFlags & 0x5L) != 0) {
            this.containerLayout.setOnClickListener(clickListener);
        }
    }
}

/*
 * Binds click listeners and the expanded and highlighted state to the notificationHeader views.
 * Each tracked setter stores its value, sets its own bit in dirtyFlags (expanded 0x2, highlighted
 * 0x4, deleteAll listener 0x8, markAllRead listener 0x10), notifies its property id and requests a
 * rebind. invalidateAll sets 0x40, a bit that every group in executeBindings also tests.
 * executeBindings takes a snapshot of the flags and clears them under the lock, computes colours
 * and visibilities outside it, then applies only the groups whose mask meets the snapshot.
 * setSelected and setHidden only store their values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.ColorResourceIds;
import com.galratra.android.StringIds;
import com.galratra.android.ViewIds;
import com.galratra.android.notificationcenter.viewmodels.NotificationTextBindings;

public class NotificationHeaderBindingImpl extends NotificationHeaderBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three views without bound attributes are found by id in slots 5 to 7. Slots 1 to 4
        // hold the bound list and texts, which mapBindings locates by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.notificationHeaderGuideline, 5);
        sViewsWithIds.put(ViewIds.notificationHeaderEmptyGroup, 6);
        sViewsWithIds.put(ViewIds.notificationHeaderDivider, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public NotificationHeaderBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root, four tagged views and three views found by id.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NotificationHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[7]
            , (Group) bindings[6]
            , (Guideline) bindings[5]
            , (RecyclerView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Frees the tags used to locate the four bound views.
        this.list2.setTag(null);
        this.markAllReadText.setTag(null);
        this.deleteAllText.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        // Sets dirtyFlags to 0x40, which every mask in executeBindings includes. The first pass
        // therefore applies visibility, colours, listeners and localized text together.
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
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids are matched in turn, and unknown ids return false. Booleans are unboxed, so a null
        // value for ids 36, 24, 25 or 23 throws NullPointerException.
        if (36 == variableId) {
            setSelected((boolean) variable);
        }
        else if (24 == variableId) {
            setExpanded((boolean) variable);
        }
        else if (25 == variableId) {
            setHighlighted((boolean) variable);
        }
        else if (17 == variableId) {
            setDeleteAllClickListener((android.view.View.OnClickListener) variable);
        }
        else if (41 == variableId) {
            setMarkAllReadClickListener((android.view.View.OnClickListener) variable);
        }
        else if (23 == variableId) {
            setHidden((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setExpanded(boolean Expanded) {
        this.expanded = Expanded;
        synchronized(this) {
            // Bit 0x2 is read through mask 0x42, which also includes the full-rebind bit 0x40.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setHighlighted(boolean Highlighted) {
        this.highlighted = Highlighted;
        synchronized(this) {
            // Bit 0x4 feeds mask 0x44, the markAllRead colour group.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setDeleteAllClickListener(@Nullable android.view.View.OnClickListener DeleteAllClickListener) {
        this.deleteAllClickListener = DeleteAllClickListener;
        synchronized(this) {
            // Bit 0x8 feeds mask 0x48, the deleteAll listener group.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setMarkAllReadClickListener(@Nullable android.view.View.OnClickListener MarkAllReadClickListener) {
        this.markAllReadClickListener = MarkAllReadClickListener;
        synchronized(this) {
            // Bit 0x10 feeds mask 0x50, the markAllRead listener group.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    public void setHidden(boolean Hidden) {
        // Sets no dirty bit and requests no rebind, and executeBindings never reads this value.
        this.hidden = Hidden;
    }

    public void setSelected(boolean Selected) {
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
            // Takes a snapshot and clears the flags under the lock; setters that run during the
            // rest of the pass set new bits for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean expanded = this.expanded;
        boolean highlighted = this.highlighted;
        android.view.View.OnClickListener deleteAllClickListener = this.deleteAllClickListener;
        android.view.View.OnClickListener markAllReadClickListener = this.markAllReadClickListener;
        // These values start at 0 and mean something only when their group's mask matched;
        // otherwise they are not applied.
        int markAllReadTextColor = 0;
        int deleteAllTextColor;
        int emptyTextVisibility;
        int listVisibility;
        if ((dirtyFlags & 0x42L) != 0) {
            if((dirtyFlags & 0x42L) != 0) {
                if(expanded) {
                        dirtyFlags |= 0x4500L;
                }
                else {
                        dirtyFlags |= 0x2280L;
                }
            }

            // Example: expanded true gives activeText for deleteAll, a VISIBLE list and an
            // INVISIBLE empty text. False gives inactiveText, an INVISIBLE list and a VISIBLE
            // empty text. The colour is resolved through deleteAllText's context.
            deleteAllTextColor = androidx.databinding.ViewDataBinding.getColorFromResource(deleteAllText,
                    expanded ? ColorResourceIds.activeText : ColorResourceIds.inactiveText);
            // INVISIBLE rather than GONE, so the list keeps its space in the layout while hidden.
            listVisibility = expanded ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            emptyTextVisibility = expanded ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
        }
        else {
            deleteAllTextColor = 0;
            emptyTextVisibility = 0;
            listVisibility = 0;
        }
        if ((dirtyFlags & 0x44L) != 0) {
            if((dirtyFlags & 0x44L) != 0) {
                if(highlighted) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // Makes the same active or inactive choice for markAllReadText, driven by highlighted
            // instead of expanded.
            markAllReadTextColor = androidx.databinding.ViewDataBinding.getColorFromResource(markAllReadText,
                    highlighted ? ColorResourceIds.activeText : ColorResourceIds.inactiveText);
        }
        // Example: setExpanded(false) alone leaves a snapshot of 0x2. 0x2 & 0x42 is nonzero, so
        // this group runs, while 0x44, 0x50, 0x40 and 0x48 give zero and those groups are skipped.
        if ((dirtyFlags & 0x42L) != 0) {
            this.list2.setVisibility(listVisibility);
            this.deleteAllText.setTextColor(deleteAllTextColor);
            this.emptyText.setVisibility(emptyTextVisibility);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.markAllReadText.setTextColor(markAllReadTextColor);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.markAllReadText.setOnClickListener(markAllReadClickListener);
        }
        // No setter sets 0x40, so this runs only after invalidateAll. Each text is passed a key
        // together with the matching string resource.
        if ((dirtyFlags & 0x40L) != 0) {
            NotificationTextBindings.setLocalizedText(this.markAllReadText, "AND_markAllRead",
                    this.markAllReadText.getResources().getString(StringIds.markAllRead));
            NotificationTextBindings.setLocalizedText(this.deleteAllText, "AND_deleteAll",
                    this.deleteAllText.getResources().getString(StringIds.deleteAll));
            NotificationTextBindings.setLocalizedText(this.emptyText, "AND_widgetNoNotifications",
                    this.emptyText.getResources().getString(StringIds.widgetNoNotifications));
        }
        // The listener is replaced whenever 0x8 or 0x40 is set, and a null listener is passed
        // through as is.
        if ((dirtyFlags & 0x48L) != 0) {
            this.deleteAllText.setOnClickListener(deleteAllClickListener);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}

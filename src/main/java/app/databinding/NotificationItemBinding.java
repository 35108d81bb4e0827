/*
 * Binds one notification row to a NotificationItemViewModel and opens the notification when the
 * right-hand area is tapped. The setters store the fragment or view model, set a bit in dirtyFlags
 * (0x1 fragment, 0x4 view model) and request a rebind, while invalidateAll sets 0x8.
 * executeBindings copies and clears the flags under the lock, reads every view model value in one
 * pass, then writes the texts, icon, bold state and visibility. _internalCallbackOnClick reads the
 * fragment and view model again at click time, so a click before both are set does nothing.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.StringIds;
import com.galratra.android.ViewIds;
import com.galratra.android.notificationcenter.ui.NotificationCenterFragment;
import com.galratra.android.notificationcenter.viewmodels.NotificationItemViewModel;
import com.galratra.android.notificationcenter.viewmodels.NotificationTextBindings;
import com.galratra.android.notificationcenter.viewmodels.NotificationViewBindings;

import callback.CallbackClickListener;
import ui.binding.TextViewBindings;

public class NotificationItemBinding extends NotificationCenterBindingBase implements CallbackClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no expressions are found by id into slots 7 to 9 of the ten-entry array built by
     * mapBindings, and the other slots hold the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(ViewIds.leftLayout, 7);
        sViewsWithIds.put(ViewIds.statusIcon, 8);
        sViewsWithIds.put(ViewIds.guideline, 9);
    }

    private final TextView deleteLabel;
    /**
     * The constructor builds this listener once, and every full rebind reattaches the same
     * instance.
     */
    private final View.OnClickListener deleteClickListener;

    // We use the dirty flag to track pending updates to binding.
    // When non-zero, a UI update request has been posted.
    private long dirtyFlags = -1L;

    public NotificationItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NotificationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            );
        // The delete label is kept only in this class; the base class has no field for it.
        this.deleteLabel = (android.widget.TextView) bindings[1];
        this.deleteLabel.setTag(null);
        this.linearLayout.setTag(null);
        this.rightLayout.setTag(null);
        this.timeView.setTag(null);
        this.titleView.setTag(null);
        this.iconView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(root);
        // Wraps this binding as the click callback with id 1; _internalCallbackOnClick does not
        // look at the id.
        this.deleteClickListener = new CallbackClickListener(this, 1);
        // Starting with the full-invalidate bit makes the first pass also attach the delete
        // listener and the label text, which are set only on that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x8L;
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
            // Returns true for the three ids its setters notify with, and false for any other id.
            if (21 == variableId) {
                setFragment((com.galratra.android.notificationcenter.ui.NotificationCenterFragment) variable);
            }
            else if (11 == variableId) {
                setClickListener((android.view.View.OnClickListener) variable);
            }
            else if (74 == variableId) {
                setViewModel((com.galratra.android.notificationcenter.viewmodels.NotificationItemViewModel) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(com.galratra.android.notificationcenter.ui.NotificationCenterFragment Fragment) {
        // The fragment is used only at click time, so bit 0x1 matches none of the masks in
        // executeBindings and the rebind requested here rewrites no view.
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.galratra.android.notificationcenter.viewmodels.NotificationItemViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }
    /**
     * Only stores the listener: it sets no flag bit, requests no rebind, and executeBindings never
     * reads it.
     */
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count passed up is 0), so a field
        // change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NotificationItemViewModel viewModel = this.viewModel;
        int viewModelIsHasBodyViewVISIBLEViewGONE = 0;
        int viewModelIsHasTitleTitleViewVISIBLEViewGONE = 0;
        boolean viewModelIsItemReadNot = false;
        java.lang.String viewModelGetTitle = null;
        java.lang.String viewModelGetRelativeTime = null;
        java.lang.String viewModelGetBody = null;
        java.lang.String viewModelGetSummary = null;
        java.lang.String viewModelGetIcon = null;

        // Mask 0xc is the view model bit plus the full-invalidate bit. With a null view model
        // every string stays null and both flags stay false, so the title and body views become
        // GONE and the text is drawn bold because the item counts as unread.
        if ((dirtyFlags & 0xcL) != 0) {
                boolean viewModelIsHasTitle = false;
                boolean viewModelIsItemRead = false;
                boolean viewModelIsHasBody = false;

                if (viewModel != null) {
                    viewModelGetRelativeTime = viewModel.getRelativeTime();
                    viewModelIsHasTitle = viewModel.hasTitle();
                    viewModelGetTitle = viewModel.getTitle();
                    viewModelIsItemRead = viewModel.isItemRead();
                    viewModelGetBody = viewModel.getBody();
                    viewModelGetIcon = viewModel.getIcon();
                    viewModelIsHasBody = viewModel.hasBody();
                    viewModelGetSummary = viewModel.getSummary();
                }
            if((dirtyFlags & 0xcL) != 0) {
                // Bits 0x10 to 0x80 record which branch each flag took, and only in the local
                // copy, because the field was already cleared.
                if(viewModelIsHasTitle) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(viewModelIsHasBody) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // Example: hasTitle true and hasBody false make titleView VISIBLE and timeView
                // GONE.
                viewModelIsHasTitleTitleViewVISIBLEViewGONE = viewModelIsHasTitle ? View.VISIBLE : View.GONE;
                viewModelIsItemReadNot = !viewModelIsItemRead;
                viewModelIsHasBodyViewVISIBLEViewGONE = viewModelIsHasBody ? View.VISIBLE : View.GONE;
        }

        // Only invalidateAll sets bit 0x8, so the delete listener and label are set on the first
        // pass and after later full invalidations, but not on view model changes.
        if ((dirtyFlags & 0x8L) != 0) {
                this.rightLayout.setOnClickListener(this.deleteClickListener);
                NotificationTextBindings.setLocalizedText(this.deleteLabel, "AND_delete",
                                                    this.deleteLabel.getResources().getString(StringIds.AND_delete));
        }

        if ((dirtyFlags & 0xcL) != 0) {
            if(getBuildSdkInt() >= 4) {

                this.rightLayout.setContentDescription(viewModelGetSummary);
            }
                // Bold marks unread items: the title and the time view both take the negated read
                // flag.
                NotificationViewBindings.setBold(this.titleView, viewModelIsItemReadNot);
            TextViewBindings.setTextIfChanged(this.titleView, viewModelGetTitle);
                this.titleView.setVisibility(viewModelIsHasTitleTitleViewVISIBLEViewGONE);
                NotificationViewBindings.setIconFromName(this.iconView, viewModelGetIcon);
            // The subtitle view shows the relative time, and the time view shows the body text,
            // with its visibility following hasBody.
            TextViewBindings.setTextIfChanged(this.subtitleView, viewModelGetRelativeTime);
                NotificationViewBindings.setBold(this.timeView, viewModelIsItemReadNot);
            TextViewBindings.setTextIfChanged(this.timeView, viewModelGetBody);
                this.timeView.setVisibility(viewModelIsHasBodyViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        NotificationItemViewModel viewModel = this.viewModel;
        boolean viewModelFragment = false;
        NotificationCenterFragment fragment = this.fragment;

        // A click does nothing unless both the fragment and the view model are set; when both are
        // set, the fragment opens the view model's notification.
        viewModelFragment = (fragment) != (null) && (viewModel) != (null);
        if (viewModelFragment) {
            fragment.openNotification(viewModel.getNotification());
        }
    }
}

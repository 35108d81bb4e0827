/*
 * Abstract base for an expandable offline-transfer item binding. It keeps seven views fixed at
 * construction, among them a progress bar, a status icon and an actions layout. It also holds five
 * protected variables: an item click listener named status, the view model, the fragment, and the
 * selected and expanded flags. Each variable has an abstract setter for subclasses, and only
 * status and fragment have getters here, which return the stored field (null until set).
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.ui.transfer.OfflineTransferAdapter;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.viewmodel.AllocationViewModel;

public abstract class OfflineTransferItemBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final ImageView iconView;
    public final ImageView statusIcon;
    public final TextView subtitleView;
    public final ProgressBar progressBar;
    public final ConstraintLayout rootLayout;
    public final LinearLayout actionsLayout;

    /**
     * Despite its name, this field holds an OfflineTransferAdapter.ItemClickListener rather than a
     * status value, and getStatus and setStatus work on that listener.
     */
    protected OfflineTransferAdapter.ItemClickListener status;

    protected AllocationViewModel viewModel;
    protected OfflineTransferFragment fragment;
    protected boolean selected;
    protected boolean expanded;

    protected OfflineTransferItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                             TextView titleView, ImageView iconView, ImageView statusIcon, TextView subtitleView, ProgressBar progressBar, ConstraintLayout rootLayout, LinearLayout actionsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
        this.statusIcon = statusIcon;
        this.subtitleView = subtitleView;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.actionsLayout = actionsLayout;
    }

    public abstract void setStatus(OfflineTransferAdapter.ItemClickListener status);

    public OfflineTransferAdapter.ItemClickListener getStatus() {
        return status;
    }

    public abstract void setFragment(OfflineTransferFragment fragment);

    public OfflineTransferFragment getFragment() {
        return fragment;
    }

    public abstract void setViewModel(AllocationViewModel viewModel);

    public abstract void setSelected(boolean selected);

    public abstract void setExpanded(boolean expanded);
}

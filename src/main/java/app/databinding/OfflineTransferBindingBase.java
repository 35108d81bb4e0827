/*
 * Abstract base for an offline-transfer row binding: it keeps the title and icon views fixed at
 * construction and four protected variables that subclass setters assign. Subclasses must
 * implement the view model, selected and click-listener setters, and there is no abstract setter
 * for the fragment here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.viewmodel.AllocationViewModel;

public abstract class OfflineTransferBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final ImageView iconView;

    protected AllocationViewModel viewModel;
    protected View.OnClickListener clickListener;
    protected OfflineTransferFragment fragment;
    protected boolean selected;

    protected OfflineTransferBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                         TextView titleView, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
    }

    public abstract void setViewModel(AllocationViewModel viewModel);

    public abstract void setSelected(boolean selected);

    public abstract void setClickListener(android.view.View.OnClickListener clickListener);
}

/*
 * Declares the description, icon and empty-state views of the offline-transfer detail layout, and
 * the four values its subclass can hold. The static inflate methods build the layout through
 * ViewDataBinding.inflateInternal with no parent and attach set to false. The caller must
 * therefore add the returned root to a view hierarchy itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

public abstract class OfflineTransferDetailBinding extends ViewDataBinding {

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView emptyText;

  protected OfflineTransferFragment fragment;

  protected View.OnClickListener clickListener;

  protected boolean busy;

  protected OfflineTransferViewModel viewModel;

  protected OfflineTransferDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descriptionText, ImageView iconView, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionText = descriptionText;
    this.iconView = iconView;
    this.emptyText = emptyText;
  }

  @NonNull
  public static OfflineTransferDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent from DataBindingUtil; the other overload lets a caller
    // supply its own.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OfflineTransferDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because the parent is null and attach is false, no parent's layout params are applied when
    // the layout is inflated.
    return ViewDataBinding.<OfflineTransferDetailBinding>inflateInternal(inflater, LayoutIds.OFFLINE_TRANSFER_DETAIL, null, false, component);
  }
}

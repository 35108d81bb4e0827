/*
 * The binding base of the fragment_offline_transfer_qrscan layout, which holds no views and only
 * an OfflineTransferQRScannerFragment variable. inflate builds the layout with the default
 * component. A subclass implements setFragment to store the value in mFragment, and getFragment
 * then returns it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.ui.qrcode.OfflineTransferQRScannerFragment;

/**
 * The transfer QR scanner's layout (fragment_offline_transfer_qrscan), with the fragment as its variable.
 */
public abstract class QrScannerBinding extends ViewDataBinding {

  /**
   * Null until a subclass's setFragment stores a fragment.
   */
  @Nullable
  protected OfflineTransferQRScannerFragment mFragment;

  /**
   * The constructor takes no views, since the layout exposes none as fields.
   */
  protected QrScannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setFragment(@Nullable OfflineTransferQRScannerFragment fragment);

  @Nullable
  public OfflineTransferQRScannerFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static QrScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_offline_transfer_qrscan; the concrete type returned depends on the layout
    // id.
    return ViewDataBinding.<QrScannerBinding>inflateInternal(inflater, LayoutIds.fragment_offline_transfer_qrscan, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

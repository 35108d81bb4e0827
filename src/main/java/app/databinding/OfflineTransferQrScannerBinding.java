/*
 * Binding for the offline transfer QR scan screen that only stores the fragment it is given.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.galratra.android.selrator.ui.qrcode.OfflineTransferQRScannerFragment;

/**
 * Binds fragment_offline_transfer_qrscan. The fragment variable is only kept: no expression of the
 * layout reads it.
 */
public class OfflineTransferQrScannerBinding extends QrScannerBinding {

  public OfflineTransferQrScannerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Clears the root's tag before setRootTag, which stores this binding on the root view so that
    // the data binding library can find it from that view.
    root.setTag(null);
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // variableId is not checked: a fragment or null is accepted under any id, and passing null
    // clears the fragment. Any other object returns false.
    if (variable instanceof OfflineTransferQRScannerFragment || variable == null) {
      setFragment((OfflineTransferQRScannerFragment) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setFragment(@Nullable OfflineTransferQRScannerFragment fragment) {
    // No rebind is requested, because executeBindings writes nothing, and hasPendingBindings stays
    // false.
    this.mFragment = fragment;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}

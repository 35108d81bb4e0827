/*
 * Declares the icon and label fields of an offline-transfer action item, plus the fragment and
 * click-listener values that the subclass stores. setClickListener is abstract so that the
 * subclass can flag the change and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;

public abstract class OfflineTransferActionBinding extends ViewDataBinding {

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelText;

  /**
   * Set through setVariable; nothing in this class reads it.
   */
  protected OfflineTransferFragment fragment;

  protected View.OnClickListener clickListener;

  protected OfflineTransferActionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iconView, TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconView = iconView;
    this.labelText = labelText;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}

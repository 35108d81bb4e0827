/*
 * Exposes two icons and three text views of an image-and-text action row as public fields, along
 * with the click listener and busy flag that the subclass stores. setClickListener is abstract so
 * that the subclass can mark the listener dirty and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextActionBinding extends ViewDataBinding {

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  protected View.OnClickListener clickListener;

  /**
   * Only written, by the subclass's setBusy; nothing in this class reads it.
   */
  protected boolean busy;

  protected ImageTextActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView startIcon, ImageView endIcon, TextView titleText, TextView subtitleText,
      TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
  }

  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);
}

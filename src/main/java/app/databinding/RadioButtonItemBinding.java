/*
 * Gives a typed handle to a layout made of a single RadioButton, which is also the layout's root.
 * The inflate overloads go through ViewDataBinding.inflateInternal and return the result as this
 * type. The shorter overload uses DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;

public abstract class RadioButtonItemBinding extends ViewDataBinding {

  @NonNull
  public final RadioButton radioButton;

  protected RadioButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton radioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
  }

  @NonNull
  public static RadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params, and when attachToRoot is true it also becomes the button's
    // parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RadioButtonItemBinding>inflateInternal(inflater, LayoutIds.RADIO_BUTTON_ITEM, root, attachToRoot, component);
  }
}

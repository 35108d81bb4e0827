package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import viewbinding.BindingRoot;

/**
 * View binding of an included toolbar layout whose root is the Toolbar itself.
 */
public final class ToolbarBinding2 implements BindingRoot {

  @NonNull
  public final Toolbar view;

  private ToolbarBinding2(@NonNull Toolbar view) {
    this.view = view;
  }

  @Override
  @NonNull
  public View getRoot() {
    return view;
  }

  @NonNull
  public static ToolbarBinding2 bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ToolbarBinding2((Toolbar) rootView);
  }
}

/*
 * Binding helper that applies a drawable as a view's background.
 */
package ui.binding;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class DrawableBindings {
  public static void setBackgroundDrawable(View view, Drawable drawable) {
    view.setBackground(drawable);
  }
}

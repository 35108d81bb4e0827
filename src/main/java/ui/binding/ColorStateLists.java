package ui.binding;

import android.content.res.ColorStateList;

/**
 * An adapter binding for color state lists.
 */
public abstract class ColorStateLists {

  /**
   * Wraps one color in a state list that uses it for every state.
   */
  public static ColorStateList toColorStateList(int color) {
    return ColorStateList.valueOf(color);
  }
}

package ui.binding;

import android.util.SparseArray;
import android.view.View;

/**
 * An adapter binding for storing an arbitrary object in a {@link View} as a tag.
 */
public abstract class ViewTags {

  // Private fields =============================================================

  private static final SparseArray pendingTags;

  // Initialization =============================================================

  static {
    pendingTags = new SparseArray();
  }

  // Public methods =============================================================

  /**
   * Sets the arbitrary object that is to be associated with the specified {@link View}.
   *
   * @param view The {@link View} for which the tag is to set.
   * @param value An arbitrary object that is to be associated with the specified {@link View}.
   * @param resourceId The tag key.
   * @return Any previous value associated with this tag key in within the specified {@link View}.
   */
  public static Object swapTag(View view, Object value, int resourceId) {
    // Read before writing so the caller gets back the value being replaced and can detach it. The
    // result is null when the key had no tag.
    final Object oldTagValue = view.getTag(resourceId);
    // A null value clears the tag stored under this key.
    view.setTag(resourceId, value);
    return oldTagValue;
  }
}

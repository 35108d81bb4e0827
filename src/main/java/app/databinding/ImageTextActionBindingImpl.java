/*
 * Finds the seven views of the action row, hands the five that have ids to the parent and keeps
 * the two layouts that have none, then attaches the click listener to the inner ConstraintLayout.
 * setClickListener sets dirty bit 0x1 and invalidateAll sets 0x4. executeBindings takes a copy of
 * the bits and clears them under the lock, then reapplies the listener when either bit is set.
 * setVariable routes ids 11 and 61 to the two setters and returns false for any other id.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.ViewIds;

public class ImageTextActionBindingImpl extends ImageTextActionBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 2 to 6 come from view ids. Slots 0 and 1 hold the two layouts that have no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.TITLE_TEXT, 2);
    sViewsWithIds.put(ViewIds.SUBTITLE_TEXT, 3);
    sViewsWithIds.put(ViewIds.VALUE_TEXT, 4);
    sViewsWithIds.put(ViewIds.START_ICON, 5);
    sViewsWithIds.put(ViewIds.END_ICON, 6);};

  @NonNull
  private final LinearLayout contentLayout;

  @NonNull
  private final ConstraintLayout actionLayout;

  private long mDirtyFlags = -1L;

  public ImageTextActionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ImageTextActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[5]
        , (ImageView) bindings[6]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.contentLayout = (LinearLayout) bindings[0];
    this.contentLayout.setTag(null);
    this.actionLayout = (ConstraintLayout) bindings[1];
    this.actionLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (11 == variableId) {
        setClickListener((View.OnClickListener) variable);
      }
      else if (61 == variableId) {
        setBusy((Boolean) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  /**
   * Only stores the flag. Unlike setClickListener it sets no dirty bit and requests no rebind, and
   * executeBindings does not read it.
   */
  public void setBusy(boolean Busy) {
    this.busy = Busy;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means that bits a setter adds during this pass
      // stay for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = this.clickListener;

    // 0x5 covers the listener bit 0x1 and the full-invalidation bit 0x4. For example, after
    // invalidateAll, 0x4 & 0x5 = 0x4, so the current listener is applied, even if it is null.
    if ((dirtyFlags & 0x5L) != 0) {
      this.actionLayout.setOnClickListener(clickListener);
    }
  }
}

/*
 * Finds the root ConstraintLayout, the label and the icon of the action item, and applies the
 * click listener to the root. setClickListener marks bit 0x1 and invalidateAll marks 0x4.
 * executeBindings takes and clears those bits under the lock and sets the listener when either is
 * present. setVariable sends id 11 to the listener setter and id 21 to the fragment setter, and
 * reports false for other ids.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.ViewIds;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;

public class OfflineTransferActionBindingImpl extends OfflineTransferActionBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 is the root layout. Slots 1 and 2 must line up with the casts in the private
    // constructor, where the icon at slot 2 is passed before the label at slot 1.
    sViewsWithIds.put(ViewIds.ACTION_LABEL_TEXT, 1);
    sViewsWithIds.put(ViewIds.ACTION_ICON, 2);};

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public OfflineTransferActionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private OfflineTransferActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // This runs last, after every field is assigned. As a result, the first pass sees the
    // full-invalidation bit and assigns the listener even if setClickListener was never called.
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
      else if (21 == variableId) {
        setFragment((OfflineTransferFragment) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  /**
   * Only stores the fragment. No dirty bit or rebind follows, and executeBindings never reads it.
   */
  public void setFragment(@Nullable OfflineTransferFragment Fragment) {
    this.fragment = Fragment;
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

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener clickListener = this.clickListener;

    // Example: calling setClickListener alone leaves 0x1, and 0x1 & 0x5 = 0x1, so the root gets
    // the new listener.
    if ((dirtyFlags & 0x5L) != 0) {
      this.rootLayout.setOnClickListener(clickListener);
    }
  }
}

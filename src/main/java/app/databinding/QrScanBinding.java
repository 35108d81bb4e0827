/*
 * Binds the fragment_qrscan layout: its root FrameLayout and the camera PreviewView. The public
 * constructor has mapBindings sort the views into two slots, using sViewsWithIds to place the
 * preview, and then hands slot 1 to the base class. Dirty flags follow the usual cycle:
 * invalidateAll sets them and asks for a rebind, hasPendingBindings reports them, and
 * executeBindings clears them. No view value is ever set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.ViewIds;
import com.galratra.android.qr.ui.QrScannerFragment;

/**
 * Binds fragment_qrscan. The fragment variable is only kept: no expression of the layout reads it.
 */
public class QrScanBinding extends QrScannerFragmentBinding {

  /**
   * Null because the layout includes no other binding layouts.
   */
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps the preview's id to slot 1 so that mapBindings stores it at bindings[1].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.previewView, 1);
  }

  @NonNull
  private final FrameLayout mboundView0;

  /**
   * Starts at -1 and holds only until the constructor calls invalidateAll, which replaces it with
   * 0x2.
   */
  private long mDirtyFlags = -1L;

  public QrScanBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 slots: the root FrameLayout at 0 and the preview at 1.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private QrScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (PreviewView) bindings[1]);
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the tag that mapBindings read on the root before setRootTag stores this binding on
    // it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is the only bit ever set, so hasPendingBindings is true from here until
      // executeBindings runs.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // variableId is not checked, so any id is accepted when the value is a QrScannerFragment or
    // null; for any other value it returns false.
    if (variable instanceof QrScannerFragment || variable == null) {
      setFragment((QrScannerFragment) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setFragment(@Nullable QrScannerFragment fragment) {
    // Only stored: no dirty bit is set and no rebind is requested.
    this.mFragment = fragment;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is all this does, which is enough to end the pending state.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

/*
 * Binds the detail layout's description text to the view model's work-type activity, shows the
 * empty-state text while hiding the icon, and attaches the click listener to the root. Setters
 * record which input changed as dirty bits (0x2 for the listener, 0x4 for the view model, 0x10 for
 * full invalidation) and request a rebind. executeBindings then takes and clears the bits under
 * the lock and updates only the views whose masks match. The fragment and busy values are stored
 * without marking anything.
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

import ui.binding.TextViewBindings;
import com.galratra.android.selrator.WorkTypeActivityGson;
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment;
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel;

public class OfflineTransferDetailBindingImpl extends OfflineTransferDetailBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // With no id map, each of the four slots is filled from view tags, and the constructor then
    // clears those tags.
    sViewsWithIds = null;};

  @NonNull
  private final ConstraintLayout mboundView0;

  private long mDirtyFlags = -1L;

  public OfflineTransferDetailBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private OfflineTransferDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (ImageView) bindings[1]
        , (TextView) bindings[3]
        );
    this.descriptionText.setTag(null);
    this.iconView.setTag(null);
    this.emptyText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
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
          // 0x10 is the full-invalidation bit, and it is the only bit that triggers the visibility
          // step in executeBindings.
          mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (21 == variableId) {
        setFragment((OfflineTransferFragment) variable);
      }
      else if (11 == variableId) {
        setClickListener((View.OnClickListener) variable);
      }
      else if (74 == variableId) {
        setViewModel((OfflineTransferViewModel) variable);
      }
      else if (72 == variableId) {
        setBusy((Boolean) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  public void setFragment(@Nullable OfflineTransferFragment Fragment) {
    this.fragment = Fragment;
  }
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.clickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  /**
   * Only stores the flag. Nothing here reads it, and no rebind is requested.
   */
  public void setBusy(boolean Busy) {
    this.busy = Busy;
  }
  public void setViewModel(@Nullable OfflineTransferViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(74);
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
    com.galratra.android.selrator.viewmodel.OfflineTransferViewModel viewModel = this.viewModel;

    if ((dirtyFlags & 0x10L) != 0) {
      if ((dirtyFlags & 0x10L) != 0) {
        dirtyFlags |= 0x40L;
      }
      if ((dirtyFlags & 0x10L) != 0) {
        dirtyFlags |= 0x80L;
      }
    }
    // Stays null when the view model or its getWorkTypeActivity2 result is null, and in that case
    // the description is bound to null.
    java.lang.String viewModelWorkTypeActivity2ToString = null;
    // 0x14 matches a view-model change or a full invalidation. After setViewModel the flags hold
    // 0x4, and 0x4 & 0x14 = 0x4, so the text is recomputed.
    if ((0x14L & dirtyFlags) != 0) {
        WorkTypeActivityGson viewModelWorkTypeActivity2 = null;
        if (viewModel != null) {
          viewModelWorkTypeActivity2 = viewModel.getWorkTypeActivity2();
        }
        if (viewModelWorkTypeActivity2 != null) {
          viewModelWorkTypeActivity2ToString = viewModelWorkTypeActivity2.toString();
        }
    }
    if ((0x14L & dirtyFlags) != 0) {
      TextViewBindings.setTextIfChanged(this.descriptionText, viewModelWorkTypeActivity2ToString);
    }
    // Only a full invalidation applies these fixed visibilities. They are therefore set once after
    // construction and again only on invalidateAll.
    if ((dirtyFlags & 0x10L) != 0) {
      this.iconView.setVisibility(android.view.View.GONE);
      this.emptyText.setVisibility(android.view.View.VISIBLE);
    }
    // 0x12 matches the listener bit or a full invalidation. A change to the view model alone gives
    // 0x4 & 0x12 = 0, so the listener is not reassigned.
    if ((0x12L & dirtyFlags) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
  }
}

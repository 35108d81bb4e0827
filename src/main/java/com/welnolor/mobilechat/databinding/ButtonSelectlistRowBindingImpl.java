/*
 * Implements the button_selectlist_row binding with a dirty-bit mask, so a rebind touches only the
 * parts of the button whose variables changed. A setter records its value, sets its own bit (0x1
 * for the label, 0x2 for the click listener, 0x4 for the index), notifies observers and asks for a
 * rebind. invalidateAll instead sets 0x8, which forces a full refresh. In executeBindings the mask
 * is taken and cleared under the lock the setters share, and then the listener, the index tag and
 * the text are each written only when their bit or 0x8 is present.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.welnolor.mobilechat.BR;

import ui.binding.TextViewBindings;

public class ButtonSelectlistRowBindingImpl extends ButtonSelectlistRowBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Every bit is set until invalidateAll in the constructor replaces the mask with 0x8.
   */
  private long mDirtyFlags = -1L;

  public ButtonSelectlistRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array passed back by mapBindings has one slot. With no id table and no included layouts,
    // that slot holds the root, which is the button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ButtonSelectlistRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        ,(Button) bindings[0]
        );
    // Removes the tag left on the view from inflation, so the index written by executeBindings is
    // the tag's only content.
    this.buttonSelectItem.setTag(null);
    setRootTag(root);
    // Makes the first binding pass push all three variables to the button, including nulls.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 8;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Routes a variable by its BR id to the typed setter. An unrecognised id returns false and
    // changes nothing.
    if (BR.label == variableId) {
      setLabel((String) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((View.OnClickListener) variable);
    }
    else if (BR.index == variableId) {
      setIndex((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLabel(@Nullable String Label) {
    this.mLabel = Label;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.label);
    super.requestRebind();
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener ClickListener) {
    this.mClickListener = ClickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }

  @Override
  public void setIndex(@Nullable Integer Index) {
    this.mIndex = Index;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.index);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the mask under the lock means a setter that runs concurrently leaves
      // its bit set for the following pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String label = mLabel;
    View.OnClickListener clickListener = mClickListener;
    Integer index = mIndex;
    // Each mask combines a variable's bit with 0x8. Example: if only setLabel("A") ran, the mask
    // is 0x1; 0x1 & 0x9 is 1, but 0x1 & 0xa and 0x1 & 0xc are 0, so only the text is updated.
    long dirtyFlagsPartA = dirtyFlags & 0x9L;
    long dirtyFlagsPartB = dirtyFlags & 0xcL;

    if ((dirtyFlags & 0xaL) != 0) {
      buttonSelectItem.setOnClickListener(clickListener);
    }
    if (dirtyFlagsPartB != 0) {
      buttonSelectItem.setTag(index);
    }
    if (dirtyFlagsPartA != 0) {
      TextViewBindings.setTextIfChanged(this.buttonSelectItem, label);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The base constructor received zero local fields, so no observed field exists to request a
    // rebind.
    switch (localFieldId) {
      case 0 :
        return false;
      default:
        return false;
    }
  }
}

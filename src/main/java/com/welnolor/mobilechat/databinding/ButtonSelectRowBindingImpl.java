/*
 * Implements the button_select_row binding by recording which variables changed in a dirty-bit
 * mask and applying only those changes to the button. Each setter stores its value, sets one bit
 * (label 0x1, click listener 0x2, index 0x4), notifies property observers and requests a rebind,
 * while invalidateAll sets 0x8, which means refresh everything. Later, executeBindings reads and
 * clears the mask under the same lock the setters use. It then writes the listener, the tag that
 * carries the index, and the text, each only when that variable's bit or the 0x8 bit is set.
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

public class ButtonSelectRowBindingImpl extends ButtonSelectRowBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts with every bit set, and the constructor's call to invalidateAll narrows it to 0x8.
   */
  private long mDirtyFlags = -1L;

  public ButtonSelectRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills an array with one slot. No ids or included layouts are listed, so slot 0
    // holds the root, which is the button itself.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ButtonSelectRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        ,(Button) bindings[0]
        );
    // Clears the tag the view was inflated with, so afterwards the tag holds only the index that
    // executeBindings writes.
    this.buttonSelectItem.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings pass to apply all three variables, even while they are
    // still null.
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
    // The variable is dispatched by its BR id to the typed setter. Any other id returns false and
    // leaves all state unchanged.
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
      // The mask is copied and reset inside the lock. A setter that runs during this pass sets its
      // bit again for the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String label = mLabel;
    View.OnClickListener clickListener = mClickListener;
    Integer index = mIndex;
    // Each mask pairs one variable's bit with the 0x8 refresh bit. Example: after setIndex(3)
    // alone the mask is 0x4, and 0x4 & 0xa and 0x4 & 0x9 are both zero while 0x4 & 0xc is 4, so
    // only the tag is written.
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
    // The base constructor was given 0 local fields, so nothing is observed and no field change
    // can trigger a rebind.
    switch (localFieldId) {
      case 0 :
        return false;
      default:
        return false;
    }
  }
}

/*
 * Finds the form's six views and keeps two inputs on them in step with stored values: the radio
 * group's checked-change listener and the note field's text watcher. setCheckedListener marks 0x1,
 * setTextWatcher marks 0x4 and invalidateAll marks 0x10. executeBindings takes and clears these
 * bits under the lock and reapplies each input whose mask matches. The two view models are only
 * stored, and setVariable maps ids 74, 50, 7 and 40 to the four setters.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ui.binding.RadioGroupBindings;
import com.galratra.android.ViewIds;
import com.galratra.android.selrator.viewmodel.AttestationViewModel;
import com.galratra.android.selrator.viewmodel.QuestionViewModel;

public class PunchTypeFormBindingImpl extends PunchTypeFormBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.PUNCH_LABEL_TEXT, 3);
    sViewsWithIds.put(ViewIds.FORM_CONTAINER, 4);
    // Slots 1 and 2, the radio group and the note input, have no id here. They and the root at
    // slot 0 are found from tags, which the constructor clears.
    sViewsWithIds.put(ViewIds.PUNCH_VALUE_TEXT, 5);};

  @NonNull
  private final LinearLayout rootLayout;

  private long mDirtyFlags = -1L;

  /**
   * Remembers the watcher last added to noteInput, so it can be removed before a new one is added.
   * It is null until the first pass.
   */
  @Nullable
  private AttestationViewModel.AnswerCommentWatcher mOldTextWatcher;

  public PunchTypeFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PunchTypeFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[4]
        , (RadioGroup) bindings[1]
        , (EditText) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[5]
        );
    this.typeGroup.setTag(null);
    this.noteInput.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
          mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      if (74 == variableId) {
        setViewModel((QuestionViewModel) variable);
      }
      else if (50 == variableId) {
        setCheckedListener((RadioGroup.OnCheckedChangeListener) variable);
      }
      else if (7 == variableId) {
        setFormViewModel((AttestationViewModel) variable);
      }
      else if (40 == variableId) {
        setTextWatcher((AttestationViewModel.AnswerCommentWatcher) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable QuestionViewModel ViewModel) {
    this.viewModel = ViewModel;
  }
  @Override
  public void setCheckedListener(@Nullable RadioGroup.OnCheckedChangeListener CheckedListener) {
    this.checkedListener = CheckedListener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(50);
    super.requestRebind();
  }
  public void setFormViewModel(@Nullable AttestationViewModel FormViewModel) {
    this.formViewModel = FormViewModel;
  }
  @Override
  public void setTextWatcher(@Nullable AttestationViewModel.AnswerCommentWatcher TextWatcher) {
    this.textWatcher = TextWatcher;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(40);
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
    android.widget.RadioGroup.OnCheckedChangeListener checkedListener = this.checkedListener;
    com.galratra.android.selrator.viewmodel.AttestationViewModel.AnswerCommentWatcher textWatcher = this.textWatcher;

    if ((dirtyFlags & 0x11L) != 0) {
      // 0x11 matches a listener change or a full invalidation. The radio group is given the
      // current listener, which may be null, and null as the third argument.
      RadioGroupBindings.bindCheckedChange(this.typeGroup, checkedListener, null);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      // Removing the previous watcher first keeps at most one watcher from this binding on the
      // field. Without this step, each rebind would add another watcher, and every keystroke would
      // reach all of them.
      this.noteInput.removeTextChangedListener(mOldTextWatcher);
      this.noteInput.addTextChangedListener(textWatcher);
      mOldTextWatcher = textWatcher;
    }
  }
}

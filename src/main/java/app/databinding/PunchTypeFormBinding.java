/*
 * Declares the container, radio group, note input and two text views of the punch-type form, along
 * with four bound values: a question view model, an attestation view model, a checked-change
 * listener and a comment watcher. Three setters are abstract, so the subclass decides which of
 * them mark dirty bits and trigger a rebind. The static inflate methods delegate to
 * ViewDataBinding.inflateInternal with the caller's parent and attach flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.viewmodel.AttestationViewModel;
import com.galratra.android.selrator.viewmodel.QuestionViewModel;

public abstract class PunchTypeFormBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final RadioGroup typeGroup;

  @NonNull
  public final EditText noteInput;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  protected QuestionViewModel viewModel;

  /**
   * Has no abstract setter here; the subclass adds a public setFormViewModel.
   */
  protected AttestationViewModel formViewModel;

  protected RadioGroup.OnCheckedChangeListener checkedListener;

  protected AttestationViewModel.AnswerCommentWatcher textWatcher;

  protected PunchTypeFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout formContainer, RadioGroup typeGroup, EditText noteInput, TextView labelText,
      TextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formContainer = formContainer;
    this.typeGroup = typeGroup;
    this.noteInput = noteInput;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @NonNull
  public static PunchTypeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component when the caller does not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PunchTypeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. When it is false, root only
    // supplies layout params.
    return ViewDataBinding.<PunchTypeFormBinding>inflateInternal(inflater, LayoutIds.PUNCH_TYPE_FORM, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable QuestionViewModel viewModel);

  @Nullable
  public QuestionViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setCheckedListener(
      @Nullable RadioGroup.OnCheckedChangeListener checkedListener);

  public abstract void setTextWatcher(
      @Nullable AttestationViewModel.AnswerCommentWatcher textWatcher);
}

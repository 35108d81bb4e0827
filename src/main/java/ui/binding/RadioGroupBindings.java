/*
 * Installs a checked-change listener on a radio group, wrapping it when a two-way binding callback
 * is given.
 */
package ui.binding;

import android.widget.RadioGroup;

import androidx.databinding.InverseBindingListener;

public abstract class RadioGroupBindings {

  public static void bindCheckedChange(RadioGroup radioGroup,
      RadioGroup.OnCheckedChangeListener listener,
      final InverseBindingListener changeListener) {
    // Without an inverse callback the given listener, even null, replaces whatever was installed
    // before.
    if (changeListener == null) {
      radioGroup.setOnCheckedChangeListener(listener);
    } else {
      radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
          if (listener != null) {
            listener.onCheckedChanged(radioGroup, checkedId);
          }
          // Runs after the user listener so the binding reads the new checked id.
          changeListener.onChange();
        }
      });
    }
  }
}

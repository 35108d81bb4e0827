/*
 * Binding helpers for TextView: string reads, max-length filtering, change-avoiding text updates
 * and a text watcher that signals two-way binding. setTextIfChanged relies on textDiffers so
 * unchanged text does not reset the view. bindTextWatcher keeps at most one of its own watchers
 * per view by storing it as a view tag through ViewTags.swapTag and removing the previous one.
 */
package ui.binding;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import ui.resources.ResourceIds;

public abstract class TextViewBindings {
  /**
   * Compares by characters, not by spans or type: a String "ab" and a SpannableString "ab" count
   * as equal; two nulls are equal, one null differs.
   */
  private static boolean textDiffers(CharSequence str1, CharSequence str2) {
    if ((str1 == null) != (str2 == null)) return true; // only one of text1/text2 is null
    if (str1 == null) return false; // both text1 and text2 are null, so they are equal
    final int length = str1.length();
    if (length != str2.length()) return true;
    for (int i = 0; i < length; i++) {
      if (str1.charAt(i) != str2.charAt(i)) return true;
    }
    return false;
  }

  public static String getTextString(TextView tv) {
    return tv.getText().toString();
  }

  public static void setMaxLength(TextView tv, int maxLength) {
    InputFilter[] filters = tv.getFilters();
    if (filters != null) {
      boolean existingFilter = false;
      // Only the first LengthFilter is considered; if its max already equals maxLength the array
      // is left as is and the loop stops.
      for (int index = 0; index < filters.length; index++) {
        InputFilter filter = filters[index];
        if (filter instanceof InputFilter.LengthFilter) {
          existingFilter = true;
          if (((InputFilter.LengthFilter) filter).getMax() != maxLength) {
            filters[index] = new InputFilter.LengthFilter(maxLength);
          }
          break;
        }
      }
      // No LengthFilter present, so a copy one slot longer keeps the existing filters in order and
      // appends the new one last.
      if (!existingFilter) {
        InputFilter[] oldFilters = filters;
        filters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, filters, 0, oldFilters.length);
        filters[filters.length - 1] = new InputFilter.LengthFilter(maxLength);
      }
    } else {
      filters = new InputFilter[1];
      filters[0] = new InputFilter.LengthFilter(maxLength);
    }
    tv.setFilters(filters);
  }

  public static void setTextIfChanged(TextView textView, CharSequence text) {
    CharSequence old = textView.getText();
    // Null text and an empty current text count as the same, so binding null to an empty view does
    // nothing.
    if (text == old || (text == null && old.length() == 0)) {
      return;
    }
    if (text instanceof Spanned) {
      // Spanned text compares with equals, so a span change alone still triggers setText.
      if (text.equals(old)) {
        return; // No change in the spans, so don't set anything.
      }
    } else if (!textDiffers(text, old)) {
      return; // No content changes, so don't set anything.
    }
    textView.setText(text);
  }

  public static void bindTextWatcher(TextView textView,
                                     final OnTextBeforeChanged beforeListener,
                                     final OnTextAfterChanged afterListener,
                                     final OnTextChanged textListener,
                                     final InverseBindingListener changeListener) {
    // A watcher is created only if at least one listener is non-null; it reports only through
    // changeListener, from onTextChanged.
    final TextWatcher newValue;
    if (beforeListener == null &&
        textListener == null &&
        afterListener == null &&
        changeListener == null) {
      newValue = null;
    } else {
      newValue = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if (changeListener != null) {
            changeListener.onChange();
          }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
      };
    }
    // The tag under ResourceIds.resourceId remembers this method's watcher, so rebinding removes
    // the earlier one instead of stacking watchers; a null newValue clears the tag and just
    // detaches.
    TextWatcher oldValue = (TextWatcher) ViewTags.swapTag(textView, newValue, ResourceIds.resourceId);
    if (oldValue != null) {
      textView.removeTextChangedListener(oldValue);
    }
    if (newValue != null) {
      textView.addTextChangedListener(newValue);
    }
  }

  public interface OnTextBeforeChanged {
  }

  public interface OnTextAfterChanged {
  }

  public interface OnTextChanged {
  }
}

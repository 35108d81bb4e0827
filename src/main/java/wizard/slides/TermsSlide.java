/*
 * Builds a terms slide whose continue button starts disabled and follows the terms checkbox.
 * Checking the box loads the enabled button background and enables the button; unchecking loads
 * the disabled background and disables it again. Both branches apply the same text color resource,
 * so only background and enabled state differ. Until the box is first toggled, the button keeps
 * the background its layout gives it.
 */
package wizard.slides;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galratra.android.ColorResourceIds;
import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.ViewResourceIds;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import wizard.WizardFlow;

public class TermsSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    View view = SlideViewInflater.inflateSlide(fragment, LayoutIds.termsSlideLayout, slide, viewListener);
    final Button continueButton = (Button)view.findViewById(ViewIds.actionButton);
    // Disabled here so the button cannot be used before the user accepts the terms.
    continueButton.setEnabled(false);

    CheckBox termsCheckBox = (CheckBox)view.findViewById(ViewIds.termsCheckBox);
    termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
          int textColorActiveId = ColorResourceIds.buttonTextColor;
          // The two-argument getColor and getDrawable with a null theme need API 23 or later.
          int textColor = view.getContext().getResources().getColor(textColorActiveId, null);

          continueButton.setTextColor(textColor);

          int backgroundActiveId = ViewResourceIds.buttonBackgroundEnabled;
          Drawable background = view.getContext().getResources().getDrawable(backgroundActiveId, null);
          continueButton.setBackground(background);
          continueButton.setEnabled(true);
        } else {
          int textColorActiveId = ColorResourceIds.buttonTextColor;
          int textColor = view.getContext().getResources().getColor(textColorActiveId, null);

          continueButton.setTextColor(textColor);

          int backgroundActiveId = ViewResourceIds.buttonBackgroundDisabled;
          Drawable background = view.getContext().getResources().getDrawable(backgroundActiveId, null);
          continueButton.setBackground(background);
          continueButton.setEnabled(false);
        }
      }
    });

    return view;
  }
}

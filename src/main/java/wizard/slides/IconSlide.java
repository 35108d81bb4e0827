/*
 * Builds an icon slide; when the slide names an interaction background icon, the circle view is
 * shown and the sign-in view hidden.
 */
package wizard.slides;

import android.view.View;

import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import app.util.Utils;

import wizard.WizardFlow;

public class IconSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    View view = SlideViewInflater.inflateSlide(fragment, LayoutIds.iconSlideLayout, slide, viewListener);

    // With an empty or missing icon name both views keep the visibility set by the layout.
    if (Utils.isNotEmptyString(slide.getInteractionBackgroundIcon())) {
      View circleView = view.findViewById(ViewIds.circle);
      View signinView = view.findViewById(ViewIds.signIn);

      circleView.setVisibility(View.VISIBLE);
      signinView.setVisibility(View.GONE);
    }

    return view;
  }
}

/*
 * Inflates the same icon slide layout as IconSlide but leaves the circle and sign-in views as the
 * layout sets them.
 */
package wizard.slides;

import android.view.View;

import com.galratra.android.LayoutIds;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import wizard.WizardFlow;

public class SimpleSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    return SlideViewInflater.inflateSlide(fragment, LayoutIds.iconSlideLayout, slide, viewListener);
  }
}

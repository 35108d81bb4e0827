/*
 * Builds a slide by inflating the default slide layout and letting every component enrich it, with
 * no further changes.
 */
package wizard.slides;

import android.view.View;

import com.galratra.android.LayoutIds;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import wizard.WizardFlow;

public class DefaultSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    return SlideViewInflater.inflateSlide(fragment, LayoutIds.defaultSlideLayout, slide, viewListener);
  }
}

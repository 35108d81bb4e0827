/*
 * Base for wizard slide builders: each subclass picks a layout in buildView, and the shared
 * inflateSlide inflates it with no parent and lets every non-null component enrich either the
 * slide view or the fragment's root layout. Null components are skipped and do not stop the loop.
 */
package wizard.slides;

import android.view.LayoutInflater;
import android.view.View;

import com.galratra.android.models.wizard.BaseComponent;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import wizard.WizardFlow;

public abstract class SlideViewInflater {

  public abstract View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener);

  public static View inflateSlide(WizardFragment fragment, int layoutId, Slide slide, WizardFlow.WizardInputListener viewListener) {
    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
    View view =  inflater.inflate(layoutId, null);
    for (BaseComponent component : slide.getComponentList()) {
      if (component == null) {
        StringBuilder builder = new StringBuilder();
        builder.append("Error! Null component in slide: ");
        builder.append(slide.getId());
      } else {
        // Components positioned at "top..." go into the fragment's top area instead of the slide
        if (component.getPosition().startsWith("top") && component.getPosition().length() > 3) {
          // For example a position "topBar" (six characters) lands here, while a plain "top" fails
          // the length check and enriches the slide view.
          component.enrich(fragment.getRootLayout(), viewListener);
        } else {
          component.enrich(view, viewListener);
        }
      }
    }

    return view;
  }
}

/*
 * Builds a text slide and hides its secondary container when both the title and the app text end
 * up empty. The check runs after inflateSlide so text filled in by components counts; a title
 * alone or app text alone keeps the container visible.
 */
package wizard.slides;

import android.view.View;
import android.widget.TextView;

import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.models.wizard.Slide;
import com.galratra.android.ui.WizardFragment;

import app.util.Utils;

import wizard.WizardFlow;

public class EmptyTextSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    View view = SlideViewInflater.inflateSlide(fragment, LayoutIds.textSlideLayout, slide, viewListener);
    TextView textView = (TextView) view.findViewById(ViewIds.title);
    String titleText = textView.getText().toString();

    // Both must be empty; if the layout lacks the appText view this lookup throws a
    // NullPointerException.
    if (Utils.isNullOrEmptyString(titleText)
        && Utils.isNullOrEmptyString(((TextView) view.findViewById(ViewIds.appText)).getText().toString())) {
      View secondaryContianer = view.findViewById(ViewIds.secondaryContainer);
      secondaryContianer.setVisibility(View.GONE);
    }


    return view;
  }
}

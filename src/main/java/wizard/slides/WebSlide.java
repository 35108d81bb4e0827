package wizard.slides;

import android.view.View;

import com.galratra.android.models.wizard.Slide;
import com.galratra.android.models.wizard.slides.CordovaSlide;
import com.galratra.android.ui.WizardFragment;

import org.apache.cordova.CordovaWebViewImpl;

import wizard.WizardFlow;

/**
 * Returns the fragment's existing Cordova web view instead of inflating a layout, after loading
 * the slide's base URL and page URI joined with no separator. Any slide that is not a CordovaSlide
 * fails the cast.
 */
public class WebSlide extends SlideViewInflater {
  @Override
  public View buildView(WizardFragment fragment, Slide slide, WizardFlow.WizardInputListener viewListener) {
    CordovaWebViewImpl view = fragment.mADPWebView;
    CordovaSlide cordovaSlide = (CordovaSlide) slide;
    fragment.loadUrlOrMaff(cordovaSlide.getBaseURL() + cordovaSlide.getPageURI());
    return view.getView();
  }
}

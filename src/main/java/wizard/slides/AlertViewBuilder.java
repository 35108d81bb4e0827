/*
 * Builds an alert view from an AlertView model on the default slide layout. It fills title and
 * HTML body, shows the action and cancel buttons depending on the model, then replaces the title
 * and action text with localized strings. Every click handler reads the listener field when
 * tapped, so setListener may be called before or after createAlertView; with no listener, taps do
 * nothing. The action button and the bottom line both call close(); cancel calls cancel().
 */
package wizard.slides;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.LayoutIds;
import com.galratra.android.ViewIds;
import com.galratra.android.models.wizard.targets.AlertView;

import app.localization.LocalizationManager;

import app.util.Utils;

public class AlertViewBuilder {
  private AlertListener listener;

  public View createAlertView(Context context, AlertView alertView) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with no parent, so the caller must attach the returned view itself.
    View dialogView =  inflater.inflate(LayoutIds.defaultSlideLayout, null);
    TextView titleTextView = (TextView) dialogView.findViewById(ViewIds.title);
    TextView bodyTextView = (TextView) dialogView.findViewById(ViewIds.body);
    final Button resetButton = (Button) dialogView.findViewById(ViewIds.actionButton);
    Button cancelButton = (Button) dialogView.findViewById(ViewIds.cancelButton);
    View bottomline = dialogView.findViewById(ViewIds.bottomLine);

    if (Utils.isNotEmptyString(alertView.getTitle())) {
      titleTextView.setText(alertView.getTitle());
    }

    try {
      // A RuntimeException while reading or parsing the body leaves the body text as inflated.
      String htmlText = alertView.getBody().getText(dialogView.getContext());
      // The flag-taking fromHtml exists from Android N; older releases use the single-argument
      // form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        bodyTextView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
      } else {
        bodyTextView.setText(Html.fromHtml(htmlText));  //insert html parsed text
      }
    } catch (RuntimeException e) {
      // the body is left as it is when it cannot be read
    }

    if (Utils.isNotEmptyString(alertView.getButtonTitle())) {
      resetButton.setVisibility(View.VISIBLE);
      resetButton.setText(alertView.getButtonTitle());
      // Clearing the transformation method shows the button title exactly as given, without case
      // transforms.
      resetButton.setTransformationMethod(null);
      resetButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.close();
          }
        }
      });
    } else {
      // With no action title the button is removed from layout and the bottom line is shown
      // instead.
      resetButton.setVisibility(View.GONE);
      bottomline.setVisibility(View.VISIBLE);
    }

    LocalizationManager localizationManager = GalraTraApplication.Companion.appComponent().getLocalizationManager();

    // Cancel appears only when the model asks for it and the layout has that button.
    if (alertView.isShowCancel() && cancelButton != null) {
      cancelButton.setText(localizationManager.getStringOrDefault("AND_cancel", "Cancel"));
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.cancel();
          }
        }
      });
    }

    // These overwrite the title and action text set above with localized strings, falling back to
    // the given defaults when a key is missing.
    titleTextView.setText(localizationManager.getStringOrDefault("AND_LandingPage_DisableFingerPrint_AlertTitle", "Are you sure?"));
    resetButton.setText(localizationManager.getStringOrDefault("WZD_LandingSlide_Reset", "Reset"));

    // The bottom line gets a close handler whether or not it was made visible above.
    bottomline.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.close();
        }
      }
    });

    return dialogView;
  }

  public void setListener(AlertListener listener) {
    this.listener = listener;
  }

  public interface AlertListener {
    void cancel();
    void close();
  }
}

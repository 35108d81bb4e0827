package app.auth.di;

import android.app.Activity;

import com.galratra.android.auth.ui.AuthAppActivity;

import injection.SessionComponent;

/**
 * Component for the auth activity, built from a SessionComponent and that Activity.
 */
public interface AuthComponent {

  FragmentInjector createFragmentComponent(ActivityAuthHelper activityAuthHelper);

  void inject(AuthAppActivity authAppActivity);

  interface AuthComponentFactory {
    AuthComponent create(
        SessionComponent sessionComponent, Activity authAppActivity);
  }
}

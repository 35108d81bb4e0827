package app.auth.di;

import android.app.Activity;

import com.galratra.android.auth.ui.AuthAppActivity;

import app.injection.AppComponent;

/**
 * Component for the auth activity, built from the app component and that Activity.
 */
public interface AuthComponent {

  FragmentInjector createFragmentComponent(ActivityAuthHelper activityAuthHelper);

  void inject(AuthAppActivity authAppActivity);

  interface AuthComponentFactory {
    AuthComponent create(
        AppComponent appComponent, Activity authAppActivity);
  }
}

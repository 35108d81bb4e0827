package com.galratra.android.flutter;

import com.galratra.android.StartApplication;

/**
 * The start harness's Application with the beta settings' Flutter switches on, as a tester sets
 * them: the Flutter dashboard (flutter_beta_config ENABLED) and the Flutter login.
 */
public class FlutterStartApplication extends StartApplication {
    @Override
    public void onCreate() {
        getAppComponent().getLocalStore().edit()
            .putString("flutter_beta_config", FlutterToggleState.ENABLED.name())
            .putBoolean("enable_flutter_login", true)
            .commit();
        super.onCreate();
    }
}

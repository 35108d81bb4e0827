package com.galratra.android.ui;

import com.google.gson.Gson;

import app.prefs.SplitSharedPreferences;

/**
 * Sets the Gson and preferences fields that WizardingCordovaViewActivity.onCreate reads when
 * loading its wizard.
 */
public abstract class WizardingActivityInjector implements sa.b_2 {
  public static void injectGson(WizardingCordovaViewActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectSessionConfig(WizardingCordovaViewActivity instance,
      SplitSharedPreferences sessionConfig) {
    instance.sessionConfig = sessionConfig;
  }
}

/*
 * Static setters that store a Gson instance and split shared preferences in a
 * WizardingCordovaViewActivity's fields; each one only assigns, overwriting any earlier value.
 */
package com.galratra.android.ui;

import com.google.gson.Gson;

import dagger.MembersInjector;

import app.prefs.SplitSharedPreferences;

public abstract class WizardingActivityInjector implements MembersInjector {
  public static void injectGson(WizardingCordovaViewActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectSessionConfig(WizardingCordovaViewActivity instance,
      SplitSharedPreferences sessionConfig) {
    instance.sessionConfig = sessionConfig;
  }
}

package com.galratra.android.plugins;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention lets the action name be read through reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginAction {
  String action();
}

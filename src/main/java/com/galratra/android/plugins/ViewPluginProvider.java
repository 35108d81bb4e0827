/*
 * Dagger factory for ViewPlugin, which has no dependencies; one shared factory serves every
 * caller, and each get() builds a new plugin.
 */
package com.galratra.android.plugins;

import dagger.internal.Factory;

public final class ViewPluginProvider implements Factory<ViewPlugin> {
  @Override
  public ViewPlugin get() {
    return newInstance();
  }

  public static ViewPluginProvider create() {
    // Returns the single factory held by InstanceHolder; Java class initialization creates it on
    // first access, in a thread-safe way.
    return InstanceHolder.INSTANCE;
  }

  public static ViewPlugin newInstance() {
    return new ViewPlugin();
  }

  private abstract static class InstanceHolder {
    private static final ViewPluginProvider INSTANCE = new ViewPluginProvider();
  }
}

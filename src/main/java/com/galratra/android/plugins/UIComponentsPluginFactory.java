/*
 * Supplies UIComponentsPlugin objects, which need no dependencies. One shared factory is reached
 * through getInstance, while get and newInstance build a new plugin on every call.
 */
package com.galratra.android.plugins;

import dagger.internal.Factory;

public final class UIComponentsPluginFactory implements Factory<UIComponentsPlugin> {
  public static UIComponentsPluginFactory getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public static UIComponentsPlugin newInstance() {
    return new UIComponentsPlugin();
  }

  @Override
  public UIComponentsPlugin get() {
    return newInstance();
  }

  /**
   * The JVM creates the shared factory once, the first time getInstance reads INSTANCE.
   */
  private abstract static class SingletonHolder {
    private static final UIComponentsPluginFactory INSTANCE = new UIComponentsPluginFactory();
  }
}

/*
 * Supplies the Activity held by a ChatModule to Dagger. Both get() and the static
 * provideActivityContext call the module's provideActivityContext, and a null result throws
 * instead of being returned.
 */
package com.welnolor.mobilechat.di;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideActivityContextFactory implements Factory<Activity> {
  private final ChatModule module;

  public ChatModule_ProvideActivityContextFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivityContext(module);
  }

  public static ChatModule_ProvideActivityContextFactory create(ChatModule module) {
    return new ChatModule_ProvideActivityContextFactory(module);
  }

  /**
   * Static, so a component can call it directly without building a factory object, as
   * DaggerChatComponent.messageDao does.
   */
  public static Activity provideActivityContext(ChatModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActivityContext());
  }
}

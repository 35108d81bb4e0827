/*
 * Supplies the module's ADPChat to Dagger. get() delegates to the static provideAdpChatSingleton,
 * which calls the module method and throws if it returns null.
 */
package com.welnolor.mobilechat.di;

import com.welnolor.mobilechat.ADPChat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideAdpChatSingletonFactory implements Factory<ADPChat> {
  private final ChatModule module;

  public ChatModule_ProvideAdpChatSingletonFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public ADPChat get() {
    return provideAdpChatSingleton(module);
  }

  public static ChatModule_ProvideAdpChatSingletonFactory create(ChatModule module) {
    return new ChatModule_ProvideAdpChatSingletonFactory(module);
  }

  /**
   * Callable without a factory instance. Whatever object identity or sharing the module gives its
   * ADPChat is kept, because no copy or cache is made here.
   */
  public static ADPChat provideAdpChatSingleton(ChatModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdpChatSingleton());
  }
}

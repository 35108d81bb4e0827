/*
 * Supplies the module's Gson instance. The static providesGson is the single path, and it rejects
 * a null return from the module.
 */
package com.welnolor.mobilechat.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvidesGsonFactory implements Factory<Gson> {
  private final ChatModule module;

  public ChatModule_ProvidesGsonFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return providesGson(module);
  }

  public static ChatModule_ProvidesGsonFactory create(ChatModule module) {
    return new ChatModule_ProvidesGsonFactory(module);
  }

  /**
   * Called on every repository build in DaggerChatComponent. Any reuse of one Gson across builds
   * depends entirely on the module method.
   */
  public static Gson providesGson(ChatModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesGson());
  }
}

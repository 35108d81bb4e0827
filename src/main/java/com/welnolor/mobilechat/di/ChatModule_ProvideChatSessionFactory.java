/*
 * Exposes the module's ADPChatSession to Dagger. get() and the static provideChatSession both call
 * the module method and throw when it returns null.
 */
package com.welnolor.mobilechat.di;

import com.welnolor.mobilechat.models.ADPChatSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideChatSessionFactory implements Factory<ADPChatSession> {
  private final ChatModule module;

  public ChatModule_ProvideChatSessionFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public ADPChatSession get() {
    return provideChatSession(module);
  }

  public static ChatModule_ProvideChatSessionFactory create(ChatModule module) {
    return new ChatModule_ProvideChatSessionFactory(module);
  }

  /**
   * DaggerChatComponent.chatRepository calls this directly each time it builds a repository. It is
   * therefore invoked once per injection.
   */
  public static ADPChatSession provideChatSession(ChatModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideChatSession());
  }
}

/*
 * Builds a ChatRepository by passing a chat session, a MessageDao and a Gson to the module's
 * provideChatManager. Each dependency comes from its own Provider, so the factory can be wired
 * into a graph whose providers decide whether values are shared or fresh. A null result from the
 * module throws rather than reaching callers.
 */
package com.welnolor.mobilechat.di;

import com.welnolor.mobilechat.database.MessageDao;
import com.welnolor.mobilechat.models.ADPChatSession;
import com.welnolor.mobilechat.repository.ChatRepository;
import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvideChatManagerFactory implements Factory<ChatRepository> {
  private final ChatModule module;

  private final Provider<ADPChatSession> chatSessionProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<Gson> gsonProvider;

  public ChatModule_ProvideChatManagerFactory(ChatModule module,
      Provider<ADPChatSession> chatSessionProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.chatSessionProvider = chatSessionProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ChatRepository get() {
    // Each provider is asked on every call, in the order session, DAO, Gson. So if a provider is
    // unscoped, a new dependency is obtained each time the repository is requested.
    return provideChatManager(module, chatSessionProvider.get(), messageDaoProvider.get(), gsonProvider.get());
  }

  public static ChatModule_ProvideChatManagerFactory create(ChatModule module,
      Provider<ADPChatSession> chatSessionProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<Gson> gsonProvider) {
    return new ChatModule_ProvideChatManagerFactory(module, chatSessionProvider, messageDaoProvider, gsonProvider);
  }

  /**
   * Takes already-resolved dependencies instead of providers. This lets
   * DaggerChatComponent.chatRepository pass values it computed inline, and it keeps the null check
   * on the module's return value.
   */
  public static ChatRepository provideChatManager(ChatModule instance, ADPChatSession chatSession,
      MessageDao messageDao, Gson gson) {
    return Preconditions.checkNotNullFromProvides(instance.provideChatManager(chatSession, messageDao, gson));
  }
}

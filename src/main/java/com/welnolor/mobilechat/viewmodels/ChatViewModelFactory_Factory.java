/*
 * Creates ChatViewModelFactory objects from a ChatRepository. The repository comes from a Provider
 * in get(), or is passed directly to newInstance.
 */
package com.welnolor.mobilechat.viewmodels;

import com.welnolor.mobilechat.repository.ChatRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ChatViewModelFactory_Factory implements Factory<ChatViewModelFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  public ChatViewModelFactory_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public ChatViewModelFactory get() {
    // The provider is queried on each get(). Each result is a new ChatViewModelFactory wrapping
    // whichever repository the provider yields.
    return newInstance(chatRepositoryProvider.get());
  }

  public static ChatViewModelFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider) {
    return new ChatViewModelFactory_Factory(chatRepositoryProvider);
  }

  /**
   * Always constructs a new factory. No instance is reused here.
   */
  public static ChatViewModelFactory newInstance(ChatRepository chatRepository) {
    return new ChatViewModelFactory(chatRepository);
  }
}

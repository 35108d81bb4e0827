/*
 * Stores a ChatViewModelFactory into a HeadlessChatFragment's chatViewModelFactory field. The
 * field is written directly, so it must stay non-private and in this package for this assignment
 * to compile.
 */
package com.welnolor.mobilechat.ui;

import com.welnolor.mobilechat.viewmodels.ChatViewModelFactory;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class HeadlessChatFragment_MembersInjector implements MembersInjector<HeadlessChatFragment> {
  private final Provider<ChatViewModelFactory> chatViewModelFactoryProvider;

  public HeadlessChatFragment_MembersInjector(
      Provider<ChatViewModelFactory> chatViewModelFactoryProvider) {
    this.chatViewModelFactoryProvider = chatViewModelFactoryProvider;
  }

  @Override
  public void injectMembers(HeadlessChatFragment instance) {
    // The provider is asked once per injectMembers call. Injecting the same fragment twice
    // replaces the field with whatever the provider returns the second time.
    injectChatViewModelFactory(instance, chatViewModelFactoryProvider.get());
  }

  public static MembersInjector<HeadlessChatFragment> create(
      Provider<ChatViewModelFactory> chatViewModelFactoryProvider) {
    return new HeadlessChatFragment_MembersInjector(chatViewModelFactoryProvider);
  }

  /**
   * Static entry point used by DaggerChatComponent, which passes a factory it built itself rather
   * than a Provider.
   */
  public static void injectChatViewModelFactory(HeadlessChatFragment instance,
      ChatViewModelFactory chatViewModelFactory) {
    instance.chatViewModelFactory = chatViewModelFactory;
  }
}

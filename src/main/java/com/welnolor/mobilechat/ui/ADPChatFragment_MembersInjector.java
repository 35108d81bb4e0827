/*
 * Sets the chat view-model factory on an ADPChatFragment for Dagger. injectMembers asks the
 * provider for a factory on each call and writes it directly into the fragment's
 * chatViewModelFactory field through the static helper.
 */
package com.welnolor.mobilechat.ui;

import com.welnolor.mobilechat.viewmodels.ChatViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ADPChatFragment_MembersInjector implements MembersInjector<ADPChatFragment> {
    private final Provider<ChatViewModelFactory> chatViewModelFactoryProvider;

    public ADPChatFragment_MembersInjector(Provider<ChatViewModelFactory> chatViewModelFactoryProvider) {
        this.chatViewModelFactoryProvider = chatViewModelFactoryProvider;
    }

    @Override
    public void injectMembers(ADPChatFragment instance) {
        // The provider is asked again on every injection, so the fragment gets whatever instance
        // the provider's scope returns.
        injectChatViewModelFactory(instance, chatViewModelFactoryProvider.get());
    }

    public static MembersInjector<ADPChatFragment> create(Provider<ChatViewModelFactory> chatViewModelFactoryProvider) {
        return new ADPChatFragment_MembersInjector(chatViewModelFactoryProvider);
    }

    public static void injectChatViewModelFactory(ADPChatFragment instance, ChatViewModelFactory chatViewModelFactory) {
        instance.chatViewModelFactory = chatViewModelFactory;
    }
}

/*
 * Wires a ChatModule into a ChatComponent that injects ADPChatFragment and HeadlessChatFragment.
 * The Builder must receive a module before build(). Each inject call then resolves a fresh
 * dependency chain: activity, then MessageDao, plus session and Gson, which feed a ChatRepository.
 * That repository is wrapped in a ChatViewModelFactory and stored into the fragment. The component
 * keeps no other state, so nothing is cached between injections beyond what the module's own
 * methods return.
 */
package com.welnolor.mobilechat.di;

import com.welnolor.mobilechat.database.MessageDao;
import com.welnolor.mobilechat.repository.ChatRepository;
import com.welnolor.mobilechat.ui.ADPChatFragment;
import com.welnolor.mobilechat.ui.HeadlessChatFragment;
import com.welnolor.mobilechat.ui.HeadlessChatFragment_MembersInjector;
import com.welnolor.mobilechat.viewmodels.ChatViewModelFactory;

import dagger.internal.Preconditions;

public final class DaggerChatComponent {
  private DaggerChatComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ChatModule chatModule;

    private Builder() {
    }

    public Builder chatModule(ChatModule chatModule) {
      // A null module throws at once here, rather than surfacing later at build().
      this.chatModule = Preconditions.checkNotNull(chatModule);
      return this;
    }

    public ChatComponent build() {
      // Throws if chatModule() was never called, because every binding below reads from this
      // module.
      Preconditions.checkBuilderRequirement(chatModule, ChatModule.class);
      return new ChatComponentImpl(chatModule);
    }
  }

  private static final class ChatComponentImpl implements ChatComponent {
    private final ChatComponentImpl chatComponentImpl = this;

    private final ChatModule chatModule;

    private ChatComponentImpl(ChatModule chatModuleParam) {
      this.chatModule = chatModuleParam;
    }

    @Override
    public void inject(ADPChatFragment fragment) {
      injectADPChatFragment(fragment);
    }

    @Override
    public void inject(HeadlessChatFragment fragment) {
      injectHeadlessChatFragment(fragment);
    }

    /**
     * Reuses HeadlessChatFragment's injector, which requires ADPChatFragment to be a subtype of
     * HeadlessChatFragment. It sets the same chatViewModelFactory field.
     */
    private ADPChatFragment injectADPChatFragment(ADPChatFragment instance) {
      HeadlessChatFragment_MembersInjector.injectChatViewModelFactory(instance, chatViewModelFactory());
      return instance;
    }

    private HeadlessChatFragment injectHeadlessChatFragment(HeadlessChatFragment instance) {
      HeadlessChatFragment_MembersInjector.injectChatViewModelFactory(instance, chatViewModelFactory());
      return instance;
    }

    /**
     * A new ChatViewModelFactory and repository are built on each injection. Two fragments
     * injected separately do not share them through this component.
     */
    private ChatViewModelFactory chatViewModelFactory() {
      return new ChatViewModelFactory(chatRepository());
    }

    private ChatRepository chatRepository() {
      // Arguments are evaluated left to right: session first, then messageDao() (activity, then
      // DAO), then Gson. A null from any module method throws before the repository is built.
      return ChatModule_ProvideChatManagerFactory.provideChatManager(chatModule, ChatModule_ProvideChatSessionFactory.provideChatSession(chatModule), messageDao(), ChatModule_ProvidesGsonFactory.providesGson(chatModule));
    }

    private MessageDao messageDao() {
      return ChatModule_ProvidesMessageDaoFactory.providesMessageDao(chatModule, ChatModule_ProvideActivityContextFactory.provideActivityContext(chatModule));
    }
  }
}

/*
 * Produces a MessageDao from the module, which needs an Activity to build it. The Activity comes
 * from an injected Provider in get(), or is passed in directly through the static
 * providesMessageDao. A null DAO throws.
 */
package com.welnolor.mobilechat.di;

import android.app.Activity;

import com.welnolor.mobilechat.database.MessageDao;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_ProvidesMessageDaoFactory implements Factory<MessageDao> {
  private final ChatModule module;

  private final Provider<Activity> activityProvider;

  public ChatModule_ProvidesMessageDaoFactory(ChatModule module,
      Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public MessageDao get() {
    // The activity is fetched at call time, not at construction. So the DAO is built against
    // whatever Activity the provider currently returns.
    return providesMessageDao(module, activityProvider.get());
  }

  public static ChatModule_ProvidesMessageDaoFactory create(ChatModule module,
      Provider<Activity> activityProvider) {
    return new ChatModule_ProvidesMessageDaoFactory(module, activityProvider);
  }

  /**
   * DaggerChatComponent.messageDao passes the activity it got from
   * ChatModule_ProvideActivityContextFactory, so no Provider object is created on that path.
   */
  public static MessageDao providesMessageDao(ChatModule instance, Activity activity) {
    return Preconditions.checkNotNullFromProvides(instance.providesMessageDao(activity));
  }
}

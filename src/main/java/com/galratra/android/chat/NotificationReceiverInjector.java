/*
 * Dagger member-injection helpers for NotificationBroadcastReceiver: each static method writes one
 * dependency, the push coordinator or the session manager, straight into the receiver's field and
 * returns nothing.
 */
package com.galratra.android.chat;

import com.galratra.android.push.ADPNotificationCoordinator;

import com.galratra.android.session.SessionManager;

import dagger.MembersInjector;

public abstract class NotificationReceiverInjector implements MembersInjector {

  public static void injectPushHandler(
      NotificationBroadcastReceiver target, ADPNotificationCoordinator pushHandler) {
    target.mADPNotificationCoordinator = pushHandler;
  }

  public static void injectSessionManager(
      NotificationBroadcastReceiver target, SessionManager sessionManager) {
    target.sessionManager = sessionManager;
  }
}

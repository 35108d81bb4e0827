/*
 * Binds each AuthService operation to its own named BasicMessageChannel on the given
 * BinaryMessenger, so that messages from Flutter reach a NativeApi.AuthServiceApi implementation.
 * Every handler decodes arguments with the shared Pigeon codec, takes the first list element as
 * the only argument, and replies with a list. Synchronous operations run inside a try block and
 * reply with either the return value at index 0 or the list from NativeApi.wrapError. Asynchronous
 * operations hand a per-call reply object to the api, which sends the answer later through that
 * object's success or error. Passing null for the api clears every handler instead.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the Pigeon message channels that route AuthService calls from Flutter to a handler. */
public abstract class AuthServiceSetup {
  /** The codec used by AuthService. */
  public static MessageCodec getCodec() {
    // All twenty channels below are built with this one shared codec instance, so every custom
    // message class is encoded the same way.
    return NativeApi.PigeonCodec.INSTANCE;
  }
  /**
   * Sets up an instance of `AuthService` to handle messages through the `binaryMessenger`. Pass in
   * null for `api` to remove the handler.
   */
  public static void setUp(BinaryMessenger binaryMessenger, NativeApi.AuthServiceApi api) {
    // Uses an empty suffix, which leaves every channel name exactly as written below.
    setUpChannels(binaryMessenger, "", api);
  }

  /**
   * Registers or clears twenty channels in turn; the suffix must be non-null because isEmpty is
   * called on it, and one api instance serves every channel set up here.
   */
  public static void setUpChannels(BinaryMessenger binaryMessenger, String messageChannelSuffix, NativeApi.AuthServiceApi api) {
    // A non-empty suffix gains a leading dot: with suffix "second", the getUser channel becomes
    // dev.flutter.pigeon.myadp_shared_plugin.AuthService.getUser.second, while an empty suffix
    // keeps the name unchanged.
    messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
    {
      // Each block builds a fresh channel object for one name; the handler registration is held by
      // the messenger, so the local variable can go out of scope after the block.
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.getUser" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // getUser takes no arguments, so the incoming message is never read.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.getUser());
              } catch (Throwable exception) {
                // Catching Throwable turns any failure in the api, checked or unchecked, into the
                // wrapped error list, so the caller still receives a reply.
                wrapped = NativeApi.wrapError(exception);
              }
              // This handler sends one reply per message, carrying either the one-element result
              // list or the error list.
              reply.reply(wrapped);
            });
      } else {
        // A null handler detaches this name so later messages no longer reach an earlier api.
        channel.setMessageHandler(null);
      }
    }
    {
      // The channel name spells getUserID with a capital ID although the api method is getUserId;
      // the Flutter caller must use the channel spelling.
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.getUserID" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.getUserId());
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.fetchUser" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // Arguments arrive as the codec-decoded list; index 0 holds the only argument, and a
              // value of another type makes this cast throw before any reply is sent.
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.ReferenceHolder referenceArg = (NativeApi.ReferenceHolder) args.get(0);
              // No try block here: the api receives FetchUserReply and answers later through its
              // success or error, which send on the held channel reply.
              FetchUserReply resultReply = new FetchUserReply(wrapped, reply);
              // The handler returns as soon as fetchUser returns; if the api never calls success
              // or error, no reply is sent for this message.
              api.fetchUser(referenceArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.setUser" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // setUser follows the same synchronous pattern as getUser, passing through the
              // MapHolder read from index 0.
              NativeApi.MapHolder mapArg = (NativeApi.MapHolder) args.get(0);
              try {
                // A null return from setUser is still sent, as a one-element list holding null.
                wrapped.add(0, api.setUser(mapArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.saveUserId" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // The user id comes wrapped in a StringHolder rather than as a plain String.
              NativeApi.StringHolder userIdArg = (NativeApi.StringHolder) args.get(0);
              try {
                wrapped.add(0, api.saveUserId(userIdArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.deleteUserId" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                // deleteUserId, like getUser, takes no arguments and replies with the api's return
                // value.
                wrapped.add(0, api.deleteUserId());
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.setServerSession" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // The single argument is a MapValueMessage, named environment here, handed unchanged
              // to setServerSession.
              NativeApi.MapValueMessage environmentArg = (NativeApi.MapValueMessage) args.get(0);
              try {
                wrapped.add(0, api.setServerSession(environmentArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.loginWithUserPassword" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.UserInteractionMessage interactionArg = (NativeApi.UserInteractionMessage) args.get(0);
              // Password login is asynchronous: LoginWithPasswordReply sends the
              // ResultWithFlagMessage whenever the api completes it.
              LoginWithPasswordReply resultReply = new LoginWithPasswordReply(wrapped, reply);
              api.loginWithUserPassword(interactionArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.loginWithBiometric" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.UserInteractionMessage interactionArg = (NativeApi.UserInteractionMessage) args.get(0);
              // Biometric login uses the same UserInteractionMessage argument as password login
              // but its own reply object, LoginWithBiometricReply.
              LoginWithBiometricReply resultReply = new LoginWithBiometricReply(wrapped, reply);
              api.loginWithBiometric(interactionArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.signUp" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.SsrUrlMessage urlInfoArg = (NativeApi.SsrUrlMessage) args.get(0);
              // signUp answers asynchronously through SignUpReply with the same result type as
              // both login calls.
              SignUpReply resultReply = new SignUpReply(wrapped, reply);
              api.signUp(urlInfoArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.getBiometricStatus" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.TokenMessage reqInfoArg = (NativeApi.TokenMessage) args.get(0);
              try {
                // Unlike the two login calls, getBiometricStatus returns its result directly, so
                // it is wrapped synchronously here.
                wrapped.add(0, api.getBiometricStatus(reqInfoArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.saveBiometricPreference" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.NameEnabledMessage reqInfoArg = (NativeApi.NameEnabledMessage) args.get(0);
              // SaveBiometricPreferenceReply implements the void callback, so a successful call
              // replies with null at index 0.
              SaveBiometricPreferenceReply resultReply = new SaveBiometricPreferenceReply(wrapped, reply);
              // The NameEnabledMessage is the only argument, taken from index 0 like the others.
              api.saveBiometricPreference(reqInfoArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.resetBiometricCache" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.StringValueMessage usernameArg = (NativeApi.StringValueMessage) args.get(0);
              try {
                // resetBiometricCache takes a StringValueMessage argument and replies
                // synchronously with whatever the api returns.
                wrapped.add(0, api.resetBiometricCache(usernameArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.getCache" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.LabelEnabledMessage reqInfoArg = (NativeApi.LabelEnabledMessage) args.get(0);
              try {
                // getCache, putCache and deleteCache are all synchronous and each takes one
                // message object from index 0.
                wrapped.add(0, api.getCache(reqInfoArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.putCache" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.KeyValueFlagTimestampMessage reqInfoArg = (NativeApi.KeyValueFlagTimestampMessage) args.get(0);
              try {
                // putCache receives the KeyValueFlagTimestampMessage unchanged; no field of it is
                // inspected here.
                wrapped.add(0, api.putCache(reqInfoArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.deleteCache" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.TitleVisibleMessage reqInfoArg = (NativeApi.TitleVisibleMessage) args.get(0);
              try {
                // deleteCache reads a TitleVisibleMessage from index 0 and replies with its return
                // value or the wrapped error.
                wrapped.add(0, api.deleteCache(reqInfoArg));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.setFindMeClient" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.FlagAndTextsMessage params = (NativeApi.FlagAndTextsMessage) args.get(0);
              try {
                // The FlagAndTextsMessage is passed straight to setFindMeClient without checking
                // its contents.
                wrapped.add(0, api.setFindMeClient(params));
              } catch (Throwable exception) {
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.getUserSession" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // getUserSession takes no arguments and is asynchronous: GetUserSessionReply later
              // sends a LoginStatusMessage.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              GetUserSessionReply resultReply = new GetUserSessionReply(wrapped, reply);
              api.getUserSession(resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.userSessionChanged" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.LoginStatusMessage value = (NativeApi.LoginStatusMessage) args.get(0);
              // userSessionChanged takes a LoginStatusMessage and answers with ActionOptions
              // through UserSessionChangedReply, not with the same message type.
              UserSessionChangedReply resultReply = new UserSessionChangedReply(wrapped, reply);
              // As with the other callback-based handlers, this lambda sends nothing itself; the
              // reply happens inside UserSessionChangedReply.
              api.userSessionChanged(value, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.AuthService.launchQuickClock" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.RequestedOnAppLaunchMessage value = (NativeApi.RequestedOnAppLaunchMessage) args.get(0);
              try {
                // launchQuickClock returns nothing, so after it returns a null is placed at index
                // 0 to give the reply the same one-element shape as valued results.
                api.launchQuickClock(value);
                wrapped.add(0, null);
              } catch (Throwable exception) {
                // If launchQuickClock throws, the null is never added and the wrapped error list
                // is sent instead.
                wrapped = NativeApi.wrapError(exception);
              }
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}

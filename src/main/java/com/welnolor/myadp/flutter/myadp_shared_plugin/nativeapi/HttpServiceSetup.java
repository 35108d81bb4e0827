/*
 * Connects each HttpService operation to a BasicMessageChannel named after it, routing Flutter
 * messages to a NativeApi.HttpServiceApi, or removes those handlers when the api is null.
 * httpRequest, authHttpRequest, openDocument and checkHttpRequestCache are asynchronous: the
 * handler reads the first argument, wraps the channel reply in a matching reply object and
 * returns, leaving the api to answer later. getInfo and cancelHttpRequest reply immediately with
 * the result at index 0 or NativeApi.wrapError's list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the Pigeon message channels that route HttpService calls from Flutter to a handler. */
public abstract class HttpServiceSetup {
  /** The codec used by HttpService. */
  public static MessageCodec getCodec() {
    // Every channel here is created with this shared codec instance, so the custom message classes
    // are encoded the same way on each.
    return NativeApi.PigeonCodec.INSTANCE;
  }
  /**
   * Sets up an instance of `HttpService` to handle messages through the `binaryMessenger`. Pass in
   * null for `api` to remove the handler.
   */
  public static void setUp(BinaryMessenger binaryMessenger, NativeApi.HttpServiceApi api) {
    // An empty suffix keeps the channel names exactly as written below.
    setUpChannels(binaryMessenger, "", api);
  }

  public static void setUpChannels(BinaryMessenger binaryMessenger, String messageChannelSuffix, NativeApi.HttpServiceApi api) {
    // The suffix must not be null because isEmpty is called on it; a suffix such as "b" turns the
    // getInfo channel name into one ending in HttpService.getInfo.b.
    messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.httpRequest" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // Arguments arrive as a codec-decoded list whose index 0 holds the HttpResult; a
              // different type there makes the cast throw inside the handler.
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.HttpResult httpResultArg = (NativeApi.HttpResult) args.get(0);
              // No try block: the api owns HttpRequestReply and replies through it, so an
              // exception thrown directly by httpRequest is not wrapped here.
              HttpRequestReply resultReply = new HttpRequestReply(wrapped, reply);
              api.httpRequest(httpResultArg, resultReply);
            });
      } else {
        // Setting a null handler detaches this channel so later messages no longer reach an
        // earlier api.
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.authHttpRequest" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // authHttpRequest takes an HttpRequest rather than the HttpResult used by
              // httpRequest, and answers with the same HttpResponse type through
              // AuthHttpRequestReply.
              NativeApi.HttpRequest requestArg = (NativeApi.HttpRequest) args.get(0);
              AuthHttpRequestReply resultReply = new AuthHttpRequestReply(wrapped, reply);
              api.authHttpRequest(requestArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.openDocument" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.SetupEnvelope envelopeArg = (NativeApi.SetupEnvelope) args.get(0);
              // OpenDocumentReply expects a BooleanResult from the api for the SetupEnvelope it
              // was given.
              OpenDocumentReply resultReply = new OpenDocumentReply(wrapped, reply);
              api.openDocument(envelopeArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.checkHttpRequestCache" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              NativeApi.HttpResult httpResultArg = (NativeApi.HttpResult) args.get(0);
              // Takes the same HttpResult argument as httpRequest but answers with a MessageInfo
              // via CheckHttpRequestCacheReply.
              CheckHttpRequestCacheReply resultReply = new CheckHttpRequestCacheReply(wrapped, reply);
              api.checkHttpRequestCache(httpResultArg, resultReply);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.getInfo" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              // getInfo takes no arguments, so the message is not read at all.
              ArrayList<Object> wrapped = new ArrayList<Object>();
              try {
                wrapped.add(0, api.getInfo());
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
          new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.myadp_shared_plugin.HttpService.cancelHttpRequest" + messageChannelSuffix, getCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              ArrayList<Object> args = (ArrayList<Object>) message;
              ArrayList<Object> wrapped = new ArrayList<Object>();
              // The call id is sent as a plain String, not a wrapper message class.
              String callIdArg = (String) args.get(0);
              try {
                wrapped.add(0, api.cancelHttpRequest(callIdArg));
              } catch (Throwable exception) {
                // Any Throwable from cancelHttpRequest becomes the wrapped error list, so a
                // failure there still produces a reply.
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

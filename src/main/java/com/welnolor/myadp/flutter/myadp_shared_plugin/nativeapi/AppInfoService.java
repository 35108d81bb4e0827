/*
 * Connects Dart-side calls to a native NativeApi.AppInfoApi implementation. It registers one
 * BasicMessageChannel handler per api method, and each channel's name is a fixed prefix, the
 * method name and an optional suffix. A handler reads its argument, when the method takes one,
 * from element 0 of the incoming ArrayList and answers with an ArrayList. For callback-style
 * methods, the handler gives the api a per-call Reply object from this package that holds a fresh
 * list and the channel's reply, so the api can answer later. Synchronous methods are answered
 * before the handler returns. Calling setup with a null api clears the handler on each of these
 * channel names.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;

/** Registers the handlers of the AppInfoService Pigeon message channels. */
public abstract class AppInfoService {
  /** The codec used by AppInfoService. */
  public static MessageCodec getCodec() {
    // Every channel in setup is built with this one codec instance, so a change here changes how
    // every message and reply on these channels is encoded and decoded.
    return NativeApi.PigeonCodec.INSTANCE;
  }
  /** Registers `api` as the handler of the AppInfoService channels on `binaryMessenger`. */
  public static void setup(BinaryMessenger binaryMessenger, NativeApi.AppInfoApi api) {
        // The one-argument form passes an empty suffix, so channel names end at the method name,
        // for example "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.logout".
        setup(binaryMessenger, "", api);
      }
      /** Same as above with a channel name suffix; a null `api` clears every handler. */
      public static void setup(BinaryMessenger binaryMessenger, String messageChannelSuffix, NativeApi.AppInfoApi api) {
          // A null messageChannelSuffix throws NullPointerException here, before any channel is
          // touched. A non-empty suffix gets a leading dot, so "beta" becomes ".beta" and
          // fetchServerSession then listens on
          // "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.fetchServerSession.beta". An
          // empty suffix leaves the names as they are. Calling setup with two different suffixes
          // registers two independent sets of channels on the same messenger.
          messageChannelSuffix = messageChannelSuffix.isEmpty() ? "" : "." + messageChannelSuffix;
        {
          // Each block builds one channel and calls setMessageHandler on it once. No block reads
          // anything another block creates, so the blocks can be reordered. The channel name,
          // suffix included, is the only thing that ties an incoming message to its api method.
          BasicMessageChannel<Object> fetchServerSessionChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.fetchServerSession" + messageChannelSuffix,
                  getCodec());
          // The null check on api runs once, when setup runs. Each handler closure captures this
          // api, so later messages reach the same instance until a new handler is set on the same
          // channel name.
          if (api != null) {
            fetchServerSessionChannel.setMessageHandler(
                (message, reply) -> {
                  // A new list is created for each incoming message and handed to the reply
                  // object, so two calls in flight never write into the same list.
                  ArrayList list = new ArrayList();
                  // The message is cast to ArrayList and element 0 is taken as the argument. A
                  // message that is not a list, is empty, or holds another type throws here,
                  // outside any catch in this handler, before the api is called.
                  ArrayList args = (ArrayList) message;
                  NativeApi.StateMap inputArg =
                      (NativeApi.StateMap) args.get(0);
                  // FetchServerSessionReply keeps the list and the channel reply. When the api
                  // later calls success, it casts the value to DataMap and sends the one-element
                  // list [result]; onError sends the wrapError list instead.
                  NativeApi.ValueReply resultCallback =
                      new FetchServerSessionReply(list, reply);
                  // The handler returns right after this call without replying, so the Dart caller
                  // gets its answer only when the api invokes the callback. An exception thrown
                  // synchronously by fetchServerSession is not caught in this handler.
                  api.fetchServerSession(inputArg, resultCallback);
                });
          } else {
            // With a null api, the handler on this channel name is cleared, and messages sent to
            // it no longer reach the handler this class set.
            fetchServerSessionChannel.setMessageHandler(null);
          }
        }
        {
          // openCordovaPage reads a ContactRecord and completes through OpenCordovaPageReply. That
          // class's success casts the api's value to BooleanFlag, the same type the synchronous
          // methods below return.
          BasicMessageChannel<Object> openCordovaPageChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.openCordovaPage" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            openCordovaPageChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  // As in fetchServerSession, a wrong argument type fails at this cast and is not
                  // converted into an error reply.
                  NativeApi.ContactRecord inputArg =
                      (NativeApi.ContactRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new OpenCordovaPageReply(list, reply);
                  api.openCordovaPage(inputArg, resultCallback);
                });
          } else {
            openCordovaPageChannel.setMessageHandler(null);
          }
        }
        {
          // openMiniApp reads an AddressRecord from element 0 and answers through
          // OpenMiniAppReply. That class casts the result to BooleanValue, a different type from
          // the BooleanFlag that openCordovaPage uses.
          BasicMessageChannel<Object> openMiniAppChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.openMiniApp" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            openMiniAppChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.AddressRecord inputArg =
                      (NativeApi.AddressRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new OpenMiniAppReply(list, reply);
                  // Nothing is sent until the api calls success or onError on resultCallback. If
                  // it calls neither, the Dart side gets no answer from this handler.
                  api.openMiniApp(inputArg, resultCallback);
                });
          } else {
            openMiniAppChannel.setMessageHandler(null);
          }
        }
        {
          // getAppContext takes no argument. The message is never read, so the handler ignores
          // whatever the Dart side sends.
          BasicMessageChannel<Object> getAppContextChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getAppContext" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getAppContextChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  // GetAppContextReply holds the list and reply and answers with a MapResult once
                  // the api calls back.
                  NativeApi.ValueReply resultCallback =
                      new GetAppContextReply(list, reply);
                  api.getAppContext(resultCallback);
                });
          } else {
            getAppContextChannel.setMessageHandler(null);
          }
        }
        {
          // getUserProfile also ignores the message. GetUserProfileReply casts the api's value to
          // MapRequestMessage before sending [result].
          BasicMessageChannel<Object> getUserProfileChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getUserProfile" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getUserProfileChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetUserProfileReply(list, reply);
                  api.getUserProfile(resultCallback);
                });
          } else {
            getUserProfileChannel.setMessageHandler(null);
          }
        }
        {
          // getAppFeatures follows the no-argument callback pattern. GetAppFeaturesReply casts the
          // result to MapConfigMessage, so passing another non-null type to success throws
          // ClassCastException inside the api's own call to success.
          BasicMessageChannel<Object> getAppFeaturesChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getAppFeatures" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getAppFeaturesChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetAppFeaturesReply(list, reply);
                  api.getAppFeatures(resultCallback);
                });
          } else {
            getAppFeaturesChannel.setMessageHandler(null);
          }
        }
        {
          // getAppRecents takes no argument and is answered through GetAppRecentsReply with a
          // MapMetadataMessage.
          BasicMessageChannel<Object> getAppRecentsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getAppRecents" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getAppRecentsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  // The reply object is the only link between this message and its answer, so the
                  // api must keep it until the work finishes.
                  NativeApi.ValueReply resultCallback =
                      new GetAppRecentsReply(list, reply);
                  api.getAppRecents(resultCallback);
                });
          } else {
            getAppRecentsChannel.setMessageHandler(null);
          }
        }
        {
          // getAppFavorites takes no argument and is answered through GetAppFavoritesReply with a
          // MapOptionsMessage. A null passed to success passes the cast and is sent as [null].
          BasicMessageChannel<Object> getAppFavoritesChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getAppFavorites" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getAppFavoritesChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetAppFavoritesReply(list, reply);
                  api.getAppFavorites(resultCallback);
                });
          } else {
            getAppFavoritesChannel.setMessageHandler(null);
          }
        }
        {
          // getStrings reads a StringPairMessage from element 0 and answers with a
          // MapStringMessage through GetStringsReply.
          BasicMessageChannel<Object> getStringsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getStrings" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getStringsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringPairMessage inputArg =
                      (NativeApi.StringPairMessage) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new GetStringsReply(list, reply);
                  // The argument object is passed to the api as decoded; this handler does no
                  // validation of its fields.
                  api.getStrings(inputArg, resultCallback);
                });
          } else {
            getStringsChannel.setMessageHandler(null);
          }
        }
        {
          // logout takes no argument but still returns a value. LogoutReply is a ValueReply whose
          // success casts to ActionOptions. The same result type is used by requestAppStoreRating,
          // startChat, liveAgentChatMessage, closeFlutterView, setStatusBar, setOrientation,
          // deleteCacheAction and deleteScheduledNotification.
          BasicMessageChannel<Object> logoutChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.logout" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            logoutChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new LogoutReply(list, reply);
                  api.logout(resultCallback);
                });
          } else {
            logoutChannel.setMessageHandler(null);
          }
        }
        {
          // requestAppStoreRating ignores the message and answers with an ActionOptions through
          // RequestAppStoreRatingReply.
          BasicMessageChannel<Object> requestAppStoreRatingChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.requestAppStoreRating" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            requestAppStoreRatingChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new RequestAppStoreRatingReply(list, reply);
                  api.requestAppStoreRating(resultCallback);
                });
          } else {
            requestAppStoreRatingChannel.setMessageHandler(null);
          }
        }
        {
          // startChat reads a MessageRecord from element 0 and completes through StartChatReply
          // with an ActionOptions.
          BasicMessageChannel<Object> startChatChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.startChat" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            startChatChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.MessageRecord inputArg =
                      (NativeApi.MessageRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new StartChatReply(list, reply);
                  // As with every callback-style channel here, an exception thrown by startChat
                  // before it returns escapes the handler instead of becoming a wrapError reply.
                  api.startChat(inputArg, resultCallback);
                });
          } else {
            startChatChannel.setMessageHandler(null);
          }
        }
        {
          // liveAgentChatMessage reads a KeyValueRecord2, not the KeyValueRecord that
          // setInMemoryStore casts, and answers with an ActionOptions.
          BasicMessageChannel<Object> liveAgentChatMessageChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.liveAgentChatMessage" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            liveAgentChatMessageChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeyValueRecord2 inputArg =
                      (NativeApi.KeyValueRecord2) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new LiveAgentChatMessageReply(list, reply);
                  api.liveAgentChatMessage(inputArg, resultCallback);
                });
          } else {
            liveAgentChatMessageChannel.setMessageHandler(null);
          }
        }
        {
          // closeFlutterView ignores the message and answers with an ActionOptions through
          // CloseFlutterViewReply.
          BasicMessageChannel<Object> closeFlutterViewChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.closeFlutterView" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            closeFlutterViewChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new CloseFlutterViewReply(list, reply);
                  api.closeFlutterView(resultCallback);
                });
          } else {
            closeFlutterViewChannel.setMessageHandler(null);
          }
        }
        {
          // setDalnolioAccountData answers through a callback, unlike its synchronous counterpart
          // setDalnolioAnalytics further down.
          BasicMessageChannel<Object> setDalnolioAccountDataChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setDalnolioAccountData" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setDalnolioAccountDataChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  // setDalnolioAccountData and setDalnolioAnalytics take different argument types even
                  // though both are set calls.
                  NativeApi.AccountVisitorOptional inputArg =
                      (NativeApi.AccountVisitorOptional) args.get(0);
                  // This channel completes through a VoidReply. SetPendoAccountDataReply.onSuccess
                  // takes no value and sends [null], so a successful call carries no result data
                  // back to Dart.
                  NativeApi.VoidReply resultCallback =
                      new SetPendoAccountDataReply(list, reply);
                  api.setDalnolioAccountData(inputArg, resultCallback);
                });
          } else {
            setDalnolioAccountDataChannel.setMessageHandler(null);
          }
        }
        {
          // setStatusBar reads a LightState and returns a value, an ActionOptions, through
          // SetStatusBarReply rather than through a VoidReply.
          BasicMessageChannel<Object> setStatusBarChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setStatusBar" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setStatusBarChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.LightState inputArg =
                      (NativeApi.LightState) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new SetStatusBarReply(list, reply);
                  api.setStatusBar(inputArg, resultCallback);
                });
          } else {
            setStatusBarChannel.setMessageHandler(null);
          }
        }
        {
          // setOrientation reads an OrientationHolder and, like setStatusBar, returns an
          // ActionOptions, here through SetOrientationReply.
          BasicMessageChannel<Object> setOrientationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setOrientation" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setOrientationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.OrientationHolder inputArg =
                      (NativeApi.OrientationHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new SetOrientationReply(list, reply);
                  api.setOrientation(inputArg, resultCallback);
                });
          } else {
            setOrientationChannel.setMessageHandler(null);
          }
        }
        {
          // getImageFromFile and getDataURLFromFile both read a ScaledFileMessage but reply with
          // different types: BytesMessage here and StringMessage there.
          BasicMessageChannel<Object> getImageFromFileChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getImageFromFile" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getImageFromFileChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ScaledFileMessage inputArg =
                      (NativeApi.ScaledFileMessage) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new GetImageFromFileReply(list, reply);
                  // The decoded ScaledFileMessage goes to the api unchanged; GetImageFromFileReply
                  // later sends [result] or the wrapError list.
                  api.getImageFromFile(inputArg, resultCallback);
                });
          } else {
            getImageFromFileChannel.setMessageHandler(null);
          }
        }
        {
          // getDataURLFromFile uses the same argument type as getImageFromFile, and
          // GetDataUrlFromFileReply casts its result to StringMessage. The channel name keeps the
          // capitalised URL while the reply class spells Url.
          BasicMessageChannel<Object> getDataURLFromFileChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getDataURLFromFile" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getDataURLFromFileChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ScaledFileMessage inputArg =
                      (NativeApi.ScaledFileMessage) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new GetDataUrlFromFileReply(list, reply);
                  api.getDataURLFromFile(inputArg, resultCallback);
                });
          } else {
            getDataURLFromFileChannel.setMessageHandler(null);
          }
        }
        {
          // selectImage reads a NamedSizeMessage and answers with a MapMessage via
          // SelectImageReply.
          BasicMessageChannel<Object> selectImageChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.selectImage" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            selectImageChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.NamedSizeMessage inputArg =
                      (NativeApi.NamedSizeMessage) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new SelectImageReply(list, reply);
                  api.selectImage(inputArg, resultCallback);
                });
          } else {
            selectImageChannel.setMessageHandler(null);
          }
        }
        {
          // selectFiles reads a FileFilterMessage, and SelectFilesReply sends back a
          // FileListMessage. uploadFiles below reads a FileListRecord, not this FileListMessage.
          BasicMessageChannel<Object> selectFilesChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.selectFiles" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            selectFilesChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.FileFilterMessage inputArg =
                      (NativeApi.FileFilterMessage) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new SelectFilesReply(list, reply);
                  api.selectFiles(inputArg, resultCallback);
                });
          } else {
            selectFilesChannel.setMessageHandler(null);
          }
        }
        {
          // uploadFiles reads a FileListRecord and answers with a TaggedRecord through
          // UploadFilesReply.
          BasicMessageChannel<Object> uploadFilesChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.uploadFiles" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            uploadFilesChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.FileListRecord inputArg =
                      (NativeApi.FileListRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new UploadFilesReply(list, reply);
                  // Like the other callback channels, this handler returns at once; the answer
                  // arrives only when the api calls success or onError.
                  api.uploadFiles(inputArg, resultCallback);
                });
          } else {
            uploadFilesChannel.setMessageHandler(null);
          }
        }
        {
          // shareLog is the first synchronous channel here. No Reply class is involved, and the
          // whole answer is built inside this handler before it returns.
          BasicMessageChannel<Object> shareLogChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.shareLog" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            shareLogChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  // The argument cast runs before the try, so a malformed message throws out of
                  // the handler instead of becoming a wrapError reply.
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringValueMessage2 inputArg =
                      (NativeApi.StringValueMessage2) args.get(0);
                  // Synchronous methods reply in place. reply.reply runs after the try on both the
                  // success and the catch path.
                  try {

                    NativeApi.BooleanFlag output = api.shareLog(inputArg);
                    // On success the list becomes [output], for example [flag] for a returned
                    // BooleanFlag. A null output is sent as [null].
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    // Any Throwable, including an Error, is caught. The still-empty list is
                    // dropped and replaced by the list that wrapError builds.
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            shareLogChannel.setMessageHandler(null);
          }
        }
        {
          // openDebugDrawer is synchronous and takes no argument. The BooleanFlag it returns is
          // sent as [output].
          BasicMessageChannel<Object> openDebugDrawerChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.openDebugDrawer" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            openDebugDrawerChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    NativeApi.BooleanFlag output = api.openDebugDrawer();
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            openDebugDrawerChannel.setMessageHandler(null);
          }
        }
        {
          // disablePOC has the same synchronous, no-argument shape as openDebugDrawer. An
          // exception from disablePOC reaches the Dart side as the wrapError list rather than
          // escaping the handler.
          BasicMessageChannel<Object> disablePOCChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.disablePOC" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            disablePOCChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    NativeApi.BooleanFlag output = api.disablePOC();
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            disablePOCChannel.setMessageHandler(null);
          }
        }
        {
          // routeToCanonical reads a StringResponse and returns a BooleanFlag synchronously. As
          // with shareLog, the cast of element 0 sits outside the try.
          BasicMessageChannel<Object> routeToCanonicalChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.routeToCanonical" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            routeToCanonicalChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringResponse inputArg =
                      (NativeApi.StringResponse) args.get(0);
                  try {

                    NativeApi.BooleanFlag output = api.routeToCanonical(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            routeToCanonicalChannel.setMessageHandler(null);
          }
        }
        {
          // showFlutter reads a FlagResponse and answers synchronously with a BooleanFlag.
          BasicMessageChannel<Object> showFlutterChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.showFlutter" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            showFlutterChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.FlagResponse inputArg =
                      (NativeApi.FlagResponse) args.get(0);
                  try {

                    NativeApi.BooleanFlag output = api.showFlutter(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  // On both the success path and the catch path, exactly one reply.reply call is
                  // made per message.
                  reply.reply(list);
                });
          } else {
            showFlutterChannel.setMessageHandler(null);
          }
        }
        {
          // getBananaSplit is callback-style with no argument. GetBananaSplitReply casts the
          // result to StringHolder, the same type getInMemoryStore returns synchronously.
          BasicMessageChannel<Object> getBananaSplitChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getBananaSplit" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getBananaSplitChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetBananaSplitReply(list, reply);
                  api.getBananaSplit(resultCallback);
                });
          } else {
            getBananaSplitChannel.setMessageHandler(null);
          }
        }
        {
          // backButtonAction is synchronous and ignores the message. Its BooleanFlag result, or
          // the wrapError list, is sent before the handler returns.
          BasicMessageChannel<Object> backButtonActionChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.backButtonAction" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            backButtonActionChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    NativeApi.BooleanFlag output = api.backButtonAction();
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            backButtonActionChannel.setMessageHandler(null);
          }
        }
        {
          // deleteCacheAction reads a FlagRecord and answers through a callback with an
          // ActionOptions, via DeleteCacheActionReply.
          BasicMessageChannel<Object> deleteCacheActionChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.deleteCacheAction" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            deleteCacheActionChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.FlagRecord inputArg =
                      (NativeApi.FlagRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new DeleteCacheActionReply(list, reply);
                  api.deleteCacheAction(inputArg, resultCallback);
                });
          } else {
            deleteCacheActionChannel.setMessageHandler(null);
          }
        }
        {
          // getNotifications ignores the message, and GetNotificationsReply casts the result to
          // MapHolder.
          BasicMessageChannel<Object> getNotificationsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getNotifications" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getNotificationsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetNotificationsReply(list, reply);
                  api.getNotifications(resultCallback);
                });
          } else {
            getNotificationsChannel.setMessageHandler(null);
          }
        }
        {
          // deleteNotification and markReadNotification both read a ToggleRecord and both answer
          // with a BooleanHolder, through DeleteNotificationReply and MarkReadNotificationReply
          // respectively.
          BasicMessageChannel<Object> deleteNotificationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.deleteNotification" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            deleteNotificationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ToggleRecord inputArg =
                      (NativeApi.ToggleRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new DeleteNotificationReply(list, reply);
                  api.deleteNotification(inputArg, resultCallback);
                });
          } else {
            deleteNotificationChannel.setMessageHandler(null);
          }
        }
        {
          // markReadNotification has the same argument and result types as deleteNotification;
          // only the channel name, api method and reply class differ.
          BasicMessageChannel<Object> markReadNotificationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.markReadNotification" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            markReadNotificationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ToggleRecord inputArg =
                      (NativeApi.ToggleRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new MarkReadNotificationReply(list, reply);
                  api.markReadNotification(inputArg, resultCallback);
                });
          } else {
            markReadNotificationChannel.setMessageHandler(null);
          }
        }
        {
          // updateOtherEventsBadge reads a LongHolder and, like the two notification channels
          // above, answers with a BooleanHolder.
          BasicMessageChannel<Object> updateOtherEventsBadgeChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.updateOtherEventsBadge" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            updateOtherEventsBadgeChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.LongHolder inputArg =
                      (NativeApi.LongHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new UpdateOtherEventsBadgeReply(list, reply);
                  api.updateOtherEventsBadge(inputArg, resultCallback);
                });
          } else {
            updateOtherEventsBadgeChannel.setMessageHandler(null);
          }
        }
        {
          // showExternalSSO reads a PayloadRecord, and ShowExternalSsoReply casts the result to
          // OptionalFlag. The channel name keeps SSO in capitals while the reply class spells Sso.
          BasicMessageChannel<Object> showExternalSSOChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.showExternalSSO" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            showExternalSSOChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.PayloadRecord inputArg =
                      (NativeApi.PayloadRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new ShowExternalSsoReply(list, reply);
                  api.showExternalSSO(inputArg, resultCallback);
                });
          } else {
            showExternalSSOChannel.setMessageHandler(null);
          }
        }
        {
          // isExternalAppInstalled, installExternalApp and canLaunchExternalApp all read a
          // StringQuad. These three and launchExternalApp all answer with a NullableFlag.
          BasicMessageChannel<Object> isExternalAppInstalledChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.isExternalAppInstalled" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            isExternalAppInstalledChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringQuad inputArg =
                      (NativeApi.StringQuad) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new IsExternalAppInstalledReply(list, reply);
                  api.isExternalAppInstalled(inputArg, resultCallback);
                });
          } else {
            isExternalAppInstalledChannel.setMessageHandler(null);
          }
        }
        {
          // launchExternalApp breaks the StringQuad pattern of its neighbours and reads a
          // ConfigRecord from element 0.
          BasicMessageChannel<Object> launchExternalAppChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.launchExternalApp" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            launchExternalAppChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ConfigRecord inputArg =
                      (NativeApi.ConfigRecord) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new LaunchExternalAppReply(list, reply);
                  api.launchExternalApp(inputArg, resultCallback);
                });
          } else {
            launchExternalAppChannel.setMessageHandler(null);
          }
        }
        {
          // installExternalApp reads a StringQuad and completes through InstallExternalAppReply
          // with a NullableFlag.
          BasicMessageChannel<Object> installExternalAppChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.installExternalApp" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            installExternalAppChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringQuad inputArg =
                      (NativeApi.StringQuad) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new InstallExternalAppReply(list, reply);
                  api.installExternalApp(inputArg, resultCallback);
                });
          } else {
            installExternalAppChannel.setMessageHandler(null);
          }
        }
        {
          // canLaunchExternalApp takes a StringQuad in and gives a NullableFlag out, via
          // CanLaunchExternalAppReply.
          BasicMessageChannel<Object> canLaunchExternalAppChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.canLaunchExternalApp" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            canLaunchExternalAppChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.StringQuad inputArg =
                      (NativeApi.StringQuad) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new CanLaunchExternalAppReply(list, reply);
                  api.canLaunchExternalApp(inputArg, resultCallback);
                });
          } else {
            canLaunchExternalAppChannel.setMessageHandler(null);
          }
        }
        {
          // nativeChangeServiceReady is synchronous, takes no argument and returns a BooleanFlag.
          BasicMessageChannel<Object> nativeChangeServiceReadyChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.nativeChangeServiceReady" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            nativeChangeServiceReadyChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    NativeApi.BooleanFlag output = api.nativeChangeServiceReady();
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    // A failure in nativeChangeServiceReady is reported to Dart through the
                    // wrapError list rather than thrown out of the handler.
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            nativeChangeServiceReadyChannel.setMessageHandler(null);
          }
        }
        {
          // setSettings, getSettings and deleteSettings are all synchronous, and each argument
          // cast runs before its try. setSettings reads a SettingsHolder and returns a
          // BooleanFlag.
          BasicMessageChannel<Object> setSettingsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setSettings" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setSettingsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.SettingsHolder inputArg =
                      (NativeApi.SettingsHolder) args.get(0);
                  try {

                    NativeApi.BooleanFlag output = api.setSettings(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            setSettingsChannel.setMessageHandler(null);
          }
        }
        {
          // getSettings reads a KeyListQuery and is the one settings call whose result is not a
          // BooleanFlag: it returns an OptionalHolder2.
          BasicMessageChannel<Object> getSettingsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getSettings" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getSettingsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeyListQuery inputArg =
                      (NativeApi.KeyListQuery) args.get(0);
                  try {

                    NativeApi.OptionalHolder2 output = api.getSettings(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            getSettingsChannel.setMessageHandler(null);
          }
        }
        {
          // deleteSettings reads a KeysRequest, a different class from the KeyListQuery that
          // getSettings takes, and returns a BooleanFlag.
          BasicMessageChannel<Object> deleteSettingsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.deleteSettings" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            deleteSettingsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeysRequest inputArg =
                      (NativeApi.KeysRequest) args.get(0);
                  try {

                    NativeApi.BooleanFlag output = api.deleteSettings(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            deleteSettingsChannel.setMessageHandler(null);
          }
        }
        {
          // setInMemoryStore reads a KeyValueRecord and returns nothing.
          BasicMessageChannel<Object> setInMemoryStoreChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setInMemoryStore" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setInMemoryStoreChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeyValueRecord inputArg =
                      (NativeApi.KeyValueRecord) args.get(0);
                  try {

                    api.setInMemoryStore(inputArg);
                    // For a method with no result, the success reply is the one-element list
                    // [null]. On failure the list is replaced by the wrapError list instead.
                    list.add(0, null);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            setInMemoryStoreChannel.setMessageHandler(null);
          }
        }
        {
          // getInMemoryStore reads a KeyQuery and returns a StringHolder synchronously. A null
          // holder is sent as [null].
          BasicMessageChannel<Object> getInMemoryStoreChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getInMemoryStore" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getInMemoryStoreChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeyQuery inputArg =
                      (NativeApi.KeyQuery) args.get(0);
                  try {

                    NativeApi.StringHolder output = api.getInMemoryStore(inputArg);
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            getInMemoryStoreChannel.setMessageHandler(null);
          }
        }
        {
          // deleteInMemoryStore reads a KeyParam, whereas getInMemoryStore reads a KeyQuery, and
          // replies [null] on success.
          BasicMessageChannel<Object> deleteInMemoryStoreChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.deleteInMemoryStore" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            deleteInMemoryStoreChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.KeyParam inputArg =
                      (NativeApi.KeyParam) args.get(0);
                  try {

                    api.deleteInMemoryStore(inputArg);
                    list.add(0, null);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            deleteInMemoryStoreChannel.setMessageHandler(null);
          }
        }
        {
          // openNativeAcknowledgements is synchronous, takes no argument and returns nothing, so
          // its success reply is [null].
          BasicMessageChannel<Object> openNativeAcknowledgementsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.openNativeAcknowledgements" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            openNativeAcknowledgementsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    api.openNativeAcknowledgements();
                    list.add(0, null);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            openNativeAcknowledgementsChannel.setMessageHandler(null);
          }
        }
        {
          // setDalnolioAnalytics reads an AccountVisitorState and returns nothing. A Throwable
          // from it becomes the wrapError reply through the catch below.
          BasicMessageChannel<Object> setDalnolioAnalyticsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setDalnolioAnalytics" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setDalnolioAnalyticsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.AccountVisitorState inputArg =
                      (NativeApi.AccountVisitorState) args.get(0);
                  try {

                    api.setDalnolioAnalytics(inputArg);
                    list.add(0, null);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            setDalnolioAnalyticsChannel.setMessageHandler(null);
          }
        }
        {
          // donateShortcut reads a ShortcutInfo2 and completes through DonateShortcutReply, a
          // VoidReply whose onSuccess sends [null].
          BasicMessageChannel<Object> donateShortcutChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.donateShortcut" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            donateShortcutChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ShortcutInfo2 inputArg =
                      (NativeApi.ShortcutInfo2) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new DonateShortcutReply(list, reply);
                  api.donateShortcut(inputArg, resultCallback);
                });
          } else {
            donateShortcutChannel.setMessageHandler(null);
          }
        }
        {
          // clockPunchExecuted has no argument and no result. The Dart caller's answer waits until
          // the api calls onSuccess or onError on ClockPunchExecutedReply.
          BasicMessageChannel<Object> clockPunchExecutedChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.clockPunchExecuted" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            clockPunchExecutedChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.VoidReply resultCallback =
                      new ClockPunchExecutedReply(list, reply);
                  api.clockPunchExecuted(resultCallback);
                });
          } else {
            clockPunchExecutedChannel.setMessageHandler(null);
          }
        }
        {
          // getBankRouting reads a LabelHolder and answers through GetBankRoutingReply.
          BasicMessageChannel<Object> getBankRoutingChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getBankRouting" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getBankRoutingChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.LabelHolder inputArg =
                      (NativeApi.LabelHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new GetBankRoutingReply(list, reply);
                  api.getBankRouting(inputArg, resultCallback);
                });
          } else {
            getBankRoutingChannel.setMessageHandler(null);
          }
        }
        {
          // getFeatureRoute reads a Deeplink2 and answers with a TypeIdentifier via
          // GetFeatureRouteReply.
          BasicMessageChannel<Object> getFeatureRouteChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getFeatureRoute" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getFeatureRouteChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.Deeplink2 inputArg =
                      (NativeApi.Deeplink2) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new GetFeatureRouteReply(list, reply);
                  api.getFeatureRoute(inputArg, resultCallback);
                });
          } else {
            getFeatureRouteChannel.setMessageHandler(null);
          }
        }
        {
          // readQRCode and writeQRCode both answer with a TripleTextResult; readQRCode reads a
          // DescriptionHolder.
          BasicMessageChannel<Object> readQRCodeChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.readQRCode" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            readQRCodeChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.DescriptionHolder inputArg =
                      (NativeApi.DescriptionHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new ReadQrCodeReply(list, reply);
                  api.readQRCode(inputArg, resultCallback);
                });
          } else {
            readQRCodeChannel.setMessageHandler(null);
          }
        }
        {
          // writeQRCode reads a CodeHolder and, like readQRCode, completes through its own reply
          // class with a TripleTextResult.
          BasicMessageChannel<Object> writeQRCodeChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.writeQRCode" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            writeQRCodeChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.CodeHolder inputArg =
                      (NativeApi.CodeHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new WriteQrCodeReply(list, reply);
                  api.writeQRCode(inputArg, resultCallback);
                });
          } else {
            writeQRCodeChannel.setMessageHandler(null);
          }
        }
        {
          // openIngo reads an SsoCredentials record and completes through OpenIngoReply, a
          // VoidReply that sends [null] on success.
          BasicMessageChannel<Object> openIngoChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.openIngo" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            openIngoChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.SsoCredentials inputArg =
                      (NativeApi.SsoCredentials) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new OpenIngoReply(list, reply);
                  api.openIngo(inputArg, resultCallback);
                });
          } else {
            openIngoChannel.setMessageHandler(null);
          }
        }
        {
          // scheduleNotification reads a LinkInfo and answers with an EnabledCount through
          // ScheduleNotificationReply.
          BasicMessageChannel<Object> scheduleNotificationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.scheduleNotification" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            scheduleNotificationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.LinkInfo inputArg =
                      (NativeApi.LinkInfo) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new ScheduleNotificationReply(list, reply);
                  api.scheduleNotification(inputArg, resultCallback);
                });
          } else {
            scheduleNotificationChannel.setMessageHandler(null);
          }
        }
        {
          // deleteScheduledNotification reads an IdHolder and answers with an ActionOptions, not
          // the BooleanHolder that deleteNotification returns.
          BasicMessageChannel<Object> deleteScheduledNotificationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.deleteScheduledNotification" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            deleteScheduledNotificationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.IdHolder inputArg =
                      (NativeApi.IdHolder) args.get(0);
                  NativeApi.ValueReply resultCallback =
                      new DeleteScheduledNotificationReply(list, reply);
                  api.deleteScheduledNotification(inputArg, resultCallback);
                });
          } else {
            deleteScheduledNotificationChannel.setMessageHandler(null);
          }
        }
        {
          // launchOffers takes a plain String at element 0 rather than a NativeApi record. A null
          // element passes the cast and reaches the api as null.
          BasicMessageChannel<Object> launchOffersChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.launchOffers" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            launchOffersChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  String inputArg = (String) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new LaunchOffersReply(list, reply);
                  api.launchOffers(inputArg, resultCallback);
                });
          } else {
            launchOffersChannel.setMessageHandler(null);
          }
        }
        {
          // sendOffers reads an OfferHolder and completes through SendOffersReply with no result
          // value.
          BasicMessageChannel<Object> sendOffersChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.sendOffers" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            sendOffersChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.OfferHolder inputArg =
                      (NativeApi.OfferHolder) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new SendOffersReply(list, reply);
                  api.sendOffers(inputArg, resultCallback);
                });
          } else {
            sendOffersChannel.setMessageHandler(null);
          }
        }
        {
          // setFlutterContext reads a HeaderMap and completes through SetFlutterContextReply,
          // sending [null] on success.
          BasicMessageChannel<Object> setFlutterContextChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.setFlutterContext" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            setFlutterContextChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.HeaderMap inputArg =
                      (NativeApi.HeaderMap) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new SetFlutterContextReply(list, reply);
                  api.setFlutterContext(inputArg, resultCallback);
                });
          } else {
            setFlutterContextChannel.setMessageHandler(null);
          }
        }
        {
          // doGoogleSignIn takes no argument, and its callback is an ErrorReply.
          // DoGoogleSignInReply itself defines only onError, which sends the wrapError list.
          BasicMessageChannel<Object> doGoogleSignInChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.doGoogleSignIn" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            doGoogleSignInChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  // The fresh list is handed over as in the other blocks, but the shown onError of
                  // DoGoogleSignInReply sends a separate list built by wrapError.
                  NativeApi.ErrorReply resultCallback =
                      new DoGoogleSignInReply(list, reply);
                  api.doGoogleSignIn(resultCallback);
                });
          } else {
            doGoogleSignInChannel.setMessageHandler(null);
          }
        }
        {
          // sendSms reads a RecipientInfo and completes through SendSmsReply, a VoidReply.
          BasicMessageChannel<Object> sendSmsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.sendSms" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            sendSmsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.RecipientInfo inputArg =
                      (NativeApi.RecipientInfo) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new SendSmsReply(list, reply);
                  api.sendSms(inputArg, resultCallback);
                });
          } else {
            sendSmsChannel.setMessageHandler(null);
          }
        }
        {
          // sendFeatureFlags reads a ParamsMap and runs synchronously with no result, replying
          // [null] or the wrapError list.
          BasicMessageChannel<Object> sendFeatureFlagsChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.sendFeatureFlags" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            sendFeatureFlagsChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  NativeApi.ParamsMap inputArg =
                      (NativeApi.ParamsMap) args.get(0);
                  try {

                    api.sendFeatureFlags(inputArg);
                    list.add(0, null);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            sendFeatureFlagsChannel.setMessageHandler(null);
          }
        }
        {
          // checkGeolocationStatus ignores the message. CheckGeolocationStatusReply casts the
          // result to SuccessAmountsResult, the same type getCurrentLocation answers with.
          BasicMessageChannel<Object> checkGeolocationStatusChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.checkGeolocationStatus" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            checkGeolocationStatusChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new CheckGeolocationStatusReply(list, reply);
                  api.checkGeolocationStatus(resultCallback);
                });
          } else {
            checkGeolocationStatusChannel.setMessageHandler(null);
          }
        }
        {
          // updateGeolocationStatus takes a raw Boolean at element 0. Only a cast is applied here,
          // so a null element reaches the api as null without being unboxed.
          BasicMessageChannel<Object> updateGeolocationStatusChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.updateGeolocationStatus" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            updateGeolocationStatusChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  ArrayList args = (ArrayList) message;
                  Boolean inputArg = (Boolean) args.get(0);
                  NativeApi.VoidReply resultCallback =
                      new UpdateGeolocationStatusReply(list, reply);
                  api.updateGeolocationStatus(inputArg, resultCallback);
                });
          } else {
            updateGeolocationStatusChannel.setMessageHandler(null);
          }
        }
        {
          // getCurrentLocation takes no argument and answers with a SuccessAmountsResult via
          // GetCurrentLocationReply.
          BasicMessageChannel<Object> getCurrentLocationChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.getCurrentLocation" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            getCurrentLocationChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  NativeApi.ValueReply resultCallback =
                      new GetCurrentLocationReply(list, reply);
                  api.getCurrentLocation(resultCallback);
                });
          } else {
            getCurrentLocationChannel.setMessageHandler(null);
          }
        }
        {
          // fetchDalnolioInfo ignores the message and answers before the handler returns, with
          // [output] holding a StringQuadResult or with the wrapError list.
          BasicMessageChannel<Object> fetchDalnolioInfoChannel =
              new BasicMessageChannel<>(
                  binaryMessenger,
                  "dev.flutter.pigeon.myadp_shared_plugin.AppInfoService.fetchDalnolioInfo" + messageChannelSuffix,
                  getCodec());
          if (api != null) {
            fetchDalnolioInfoChannel.setMessageHandler(
                (message, reply) -> {
                  ArrayList list = new ArrayList();
                  try {

                    // fetchDalnolioInfo runs synchronously, unlike the asynchronous
                    // setDalnolioAccountData, and returns its result directly.
                    NativeApi.StringQuadResult output = api.fetchDalnolioInfo();
                    list.add(0, output);
                  }                   catch (Throwable exception) {
                    list = NativeApi.wrapError(exception);
                  }
                  reply.reply(list);
                });
          } else {
            // Clearing uses the same suffixed name as registration, so setup(messenger, suffix,
            // null) undoes only a registration made with that same suffix.
            fetchDalnolioInfoChannel.setMessageHandler(null);
          }
        }
  }
}

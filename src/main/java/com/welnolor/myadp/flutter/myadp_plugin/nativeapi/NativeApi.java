/*
 * Carries calls and events between Flutter and Android native code over binary message channels.
 * Each data class flattens itself with toList into a fixed-order list and rebuilds itself with
 * fromList from the same positions, and each codec writes a one-byte tag before that list so the
 * reader knows which fromList to call. HostApi, PluginHostApi and NetworkApi declare calls the
 * native side answers, either by returning a value or later through Reply2, while
 * NativeChangeService pushes events to Flutter and hands back its replies. Tag numbers and list
 * positions form the wire format, so both ends must change together.
 */
package com.welnolor.myadp.flutter.myadp_plugin.nativeapi;

import android.util.Log;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import org.json.JSONException;

/**
 * Namespace only: every member is a static nested type or the static wrapError helper, so no code
 * here needs an instance of the outer class.
 */
public class NativeApi {
    /** Turns a throwable into the three-element error list sent back over a channel. */
    protected static ArrayList<Object> wrapError(Throwable exception) {
        // Capacity 3 matches the fixed layout the receiver reads: index 0 is the code, index 1 the
        // message and index 2 the details.
        ArrayList<Object> errorList = new ArrayList<>(3);
        // A FlutterError already carries all three parts; a null details is still added, so the
        // list keeps exactly three entries.
        if (exception instanceof FlutterError) {
            FlutterError error = (FlutterError) exception;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            // Any other throwable is fitted into the same three slots: toString as the code, the
            // simple class name as the message, and cause plus stack trace as the details. For new
            // IllegalStateException("bad") with no cause this gives
            // "java.lang.IllegalStateException: bad", then "IllegalStateException", then a string
            // starting "Cause: null, Stacktrace: ", because string concatenation prints a missing
            // cause as null.
            errorList.add(exception.toString());
            errorList.add(exception.getClass().getSimpleName());
            errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
        return errorList;
    }

    /**
     * Calls the native side answers for Flutter. A method with a return value answers
     * synchronously; a method taking a Reply2 returns nothing and answers later through that
     * callback instead.
     */
    public interface HostApi {
        /**
         * DeviceInfo has no null checks, so any of its five fields may arrive as null and the
         * implementation must tolerate that.
         */
        BoolValue updateDeviceInfo(DeviceInfo deviceInfo);

        /**
         * The Response handed to reply2.success must have success set; the Response builder's
         * build throws IllegalStateException otherwise, while data may stay null.
         */
        void sendMessage(Message message, Reply2<Response> reply2);

        /**
         * Outcome is returned directly; its builder refuses to build without the success flag, so
         * a builder-made Outcome always carries one.
         */
        Outcome getOutcome();

        BoolValue setText(Text text);

        /**
         * RequestData arrives with number already widened to Long, whether the sender's integer
         * travelled as a 32-bit or a 64-bit value.
         */
        BoolValue submitRequestData(RequestData requestData);

        BoolValue check();

        /**
         * Status shares the success-plus-map shape of Response and DataResult but is a separate
         * class with its own tag, so the three cannot stand in for each other on the wire.
         */
        Status getStatus();

        BoolValue setToggle(Toggle toggle);

        BoolValue setDataMap(DataMap dataMap);

        void reset();

        BoolValue setPayload(Payload payload);

        /**
         * Replies with BooleanValue, whose single value has no null check, so a reply may carry
         * null instead of true or false.
         */
        void updateSession(SessionState sessionState, Reply2<BooleanValue> reply2);

        /**
         * The only HostApi method that declares a checked exception; whoever invokes it must catch
         * or pass on JSONException.
         */
        DataResult readData(NamedFlag namedFlag) throws JSONException;

        BoolValue setLabel(Label label);

        /**
         * BiometricStatus requires all four flags, so a result missing any of them cannot be built
         * with its Builder.
         */
        BiometricStatus getBiometricStatus(Code code);

        /**
         * Reply2<Void>: success is called with null because there is no payload, yet the call
         * still waits for that reply.
         */
        void sendRequest(Request request, Reply2<Void> reply2);

        /**
         * Takes no argument; the SessionState reply must have its three flags set, since their
         * setters reject null.
         */
        void getSession(Reply2<SessionState> reply2);

        /**
         * requestLogin and requestRelogin share argument and reply types; the LoginResult reply
         * needs success set, while its five strings may be null.
         */
        void requestLogin(UserInteraction userInteraction, Reply2<LoginResult> reply2);

        /**
         * Same Request argument as sendRequest, but answered synchronously with a BoolValue
         * instead of through a callback.
         */
        BoolValue applyRequest(Request request);

        void requestRelogin(UserInteraction userInteraction, Reply2<LoginResult> reply2);
    }

    /** Codec for the values exchanged through {@link HostApi}. */
    static class HostApiCodec extends StandardMessageCodec {
        /**
         * Only instance; the constructor is private and the codec keeps no per-message state, so
         * one object serves every channel.
         */
        public static final HostApiCodec INSTANCE = new HostApiCodec();

        /**
         * Called by the base codec after it has read a tag byte it does not handle itself. The tag
         * arrives as a signed Java byte, so a byte written as 128 is seen here as -128. For a
         * custom tag the field list follows in the buffer; readValue decodes it and the matching
         * fromList rebuilds the object.
         */
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Each case mirrors a branch of writeValue below: a tag n written there arrives here
            // as n - 256. BooleanValue written as 128 comes back as -128; SessionState written as
            // 148 comes back as -108.
            switch (type) {
                case -128:
                    // The cast assumes the next value is a list; any other value throws
                    // ClassCastException, and a list shorter than the class expects throws
                    // IndexOutOfBoundsException inside fromList.
                    return BooleanValue.fromList((ArrayList<Object>) readValue(buffer));
                case -127:
                    return Toggle.fromList((ArrayList<Object>) readValue(buffer));
                case -126:
                    return UserInteraction.fromList((ArrayList<Object>) readValue(buffer));
                case -125:
                    return LoginResult.fromList((ArrayList<Object>) readValue(buffer));
                case -124:
                    return Message.fromList((ArrayList<Object>) readValue(buffer));
                case -123:
                    return Response.fromList((ArrayList<Object>) readValue(buffer));
                case -122:
                    // Code is read back from tag -122, written as 134; the getBiometricStatus
                    // argument travels under this tag.
                    return Code.fromList((ArrayList<Object>) readValue(buffer));
                case -121:
                    return BiometricStatus.fromList((ArrayList<Object>) readValue(buffer));
                case -120:
                    return NamedFlag.fromList((ArrayList<Object>) readValue(buffer));
                case -119:
                    return DataResult.fromList((ArrayList<Object>) readValue(buffer));
                case -118:
                    return Outcome.fromList((ArrayList<Object>) readValue(buffer));
                case -117:
                    return Status.fromList((ArrayList<Object>) readValue(buffer));
                case -116:
                    return RequestData.fromList((ArrayList<Object>) readValue(buffer));
                case -115:
                    return Text.fromList((ArrayList<Object>) readValue(buffer));
                case -114:
                    return Request.fromList((ArrayList<Object>) readValue(buffer));
                case -113:
                    return Label.fromList((ArrayList<Object>) readValue(buffer));
                case -112:
                    // DeviceInfo written as 144 returns here as 144 - 256 = -112.
                    return DeviceInfo.fromList((ArrayList<Object>) readValue(buffer));
                case -111:
                    return DataMap.fromList((ArrayList<Object>) readValue(buffer));
                case -110:
                    return Payload.fromList((ArrayList<Object>) readValue(buffer));
                // BoolValue at -109 and BooleanValue at -128 both wrap one Boolean; the tag, not
                // the content, decides which class is rebuilt.
                case -109:
                    return BoolValue.fromList((ArrayList<Object>) readValue(buffer));
                case -108:
                    return SessionState.fromList((ArrayList<Object>) readValue(buffer));
                // Any other tag, including the base codec's own types such as strings, lists and
                // maps, is handed to the superclass.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * Called for every value the codec writes, including each element inside lists and maps,
         * because the base class writes nested values through this same method.
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            // Every branch writes the tag first and then the field list.
            // ByteArrayOutputStream.write keeps only the low eight bits, so 128 goes out as the
            // byte 0x80; a tag must stay at or below 255 to survive that.
            if (value instanceof BooleanValue) {
                stream.write(128);
                // The list itself matches no branch, reaches the final else and is written by the
                // base codec as an ordinary list; only the preceding tag tells the reader which
                // class to rebuild.
                writeValue(stream, ((BooleanValue) value).toList());
            } else if (value instanceof Toggle) {
                stream.write(129);
                writeValue(stream, ((Toggle) value).toList());
            } else if (value instanceof UserInteraction) {
                stream.write(130);
                writeValue(stream, ((UserInteraction) value).toList());
            } else if (value instanceof LoginResult) {
                stream.write(131);
                writeValue(stream, ((LoginResult) value).toList());
            } else if (value instanceof Message) {
                stream.write(132);
                writeValue(stream, ((Message) value).toList());
            } else if (value instanceof Response) {
                stream.write(133);
                writeValue(stream, ((Response) value).toList());
            } else if (value instanceof Code) {
                stream.write(134);
                writeValue(stream, ((Code) value).toList());
            } else if (value instanceof BiometricStatus) {
                stream.write(135);
                writeValue(stream, ((BiometricStatus) value).toList());
            } else if (value instanceof NamedFlag) {
                stream.write(136);
                writeValue(stream, ((NamedFlag) value).toList());
            } else if (value instanceof DataResult) {
                stream.write(137);
                writeValue(stream, ((DataResult) value).toList());
            } else if (value instanceof Outcome) {
                stream.write(138);
                writeValue(stream, ((Outcome) value).toList());
            } else if (value instanceof Status) {
                stream.write(139);
                writeValue(stream, ((Status) value).toList());
            } else if (value instanceof RequestData) {
                stream.write(140);
                writeValue(stream, ((RequestData) value).toList());
            } else if (value instanceof Text) {
                stream.write(141);
                writeValue(stream, ((Text) value).toList());
            } else if (value instanceof Request) {
                stream.write(142);
                writeValue(stream, ((Request) value).toList());
            } else if (value instanceof Label) {
                stream.write(143);
                writeValue(stream, ((Label) value).toList());
            } else if (value instanceof DeviceInfo) {
                stream.write(144);
                writeValue(stream, ((DeviceInfo) value).toList());
            } else if (value instanceof DataMap) {
                stream.write(145);
                writeValue(stream, ((DataMap) value).toList());
            } else if (value instanceof Payload) {
                stream.write(146);
                writeValue(stream, ((Payload) value).toList());
            } else if (value instanceof BoolValue) {
                // All these classes are final and unrelated, so at most one branch can match and
                // branch order changes nothing; each tag must equal 256 plus its read case, here
                // 147 and -109.
                stream.write(147);
                writeValue(stream, ((BoolValue) value).toList());
            } else if (value instanceof SessionState) {
                // SessionState gets 148 here but 139 in NativeChangeServiceCodec; a tag number
                // only means something within one codec.
                stream.write(148);
                writeValue(stream, ((SessionState) value).toList());
            } else {
                // Strings, numbers, lists, maps, byte arrays and null take this path.
                super.writeValue(stream, value);
            }
        }

        /**
         * Private so INSTANCE stays the only HostApiCodec.
         */
        private HostApiCodec() {}
    }

    /** Sends native-side changes to Flutter over the NativeChangeService channels. */
    public static class NativeChangeService {
        /**
         * Messenger used to open a new channel on every call; it is the only state, and the
         * service neither caches nor closes channels.
         */
        private final BinaryMessenger binaryMessenger;

        /**
         * The messenger is stored without checks; a bad one only shows up when a method sends.
         */
        public NativeChangeService(BinaryMessenger argBinaryMessenger) {
            binaryMessenger = argBinaryMessenger;
        }

        /**
         * Every method here follows one pattern: open a channel under a fixed name, wrap the
         * single argument in a one-element list, send it, and pass the reply on when it arrives.
         * The list form keeps arguments positional, so the Flutter side finds the badge at index
         * 0.
         */
        public void onChatBadgeChanged(ChatBadge badgeArg, Reply<Void> callback) {
            // The name must match the one the Flutter side listens on exactly; with no listener
            // the reply is null. The reply body is dropped for this Void call, since
            // callback.success(null) runs for any reply, so the caller learns only that an answer
            // came back.
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.onChatBadgeChanged", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(badgeArg)), channelReply -> callback.success(null));
        }

        /**
         * Same shape as onChatBadgeChanged; NavigationEvent travels under tag 140 of
         * NativeChangeServiceCodec.
         */
        public void onNavigationBackFromWebview(NavigationEvent eventArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.onNavigationBackFromWebview", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(eventArg)), channelReply -> callback.success(null));
        }

        /**
         * PushNotification is sent with its optional name and data, either of which may be null on
         * the wire.
         */
        public void onPushNotificationReceive(PushNotification notificationArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.onPushNotificationReceive", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(notificationArg)), channelReply -> callback.success(null));
        }

        /**
         * Unlike the Void calls, the reply is cast to Boolean and passed on; a null reply becomes
         * null, and a reply of another type throws ClassCastException inside the reply handler
         * instead of reaching the callback.
         */
        public void openDialog(DialogInfo dialogArg, Reply<Boolean> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.openDialog", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(dialogArg)), channelReply -> callback.success((Boolean) channelReply));
        }

        /**
         * SessionEndInfo carries one optional map; the reply content is ignored.
         */
        public void sessionEnded(SessionEndInfo sessionArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.sessionEnded", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(sessionArg)), channelReply -> callback.success(null));
        }

        /**
         * SessionState here is encoded with tag 139 by this service's codec, not the 148
         * HostApiCodec uses.
         */
        public void userSessionChanged(SessionState sessionArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.userSessionChanged", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(sessionArg)), channelReply -> callback.success(null));
        }

        /**
         * AppContext holds one optional map and goes out under tag 128 of this codec.
         */
        public void appContextChanged(AppContext contextArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.appContextChanged", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(contextArg)), channelReply -> callback.success(null));
        }

        /**
         * A bare String needs no custom tag; the base codec writes it directly inside the argument
         * list.
         */
        public void closeDialog(String dialogIdArg, Reply<Boolean> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.closeDialog", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(dialogIdArg)), channelReply -> callback.success((Boolean) channelReply));
        }

        /**
         * EngineSetup must have its setup map set, since both its setter and its builder's build
         * reject null.
         */
        public void engineSetup(EngineSetup setupArg, Reply<Void> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.engineSetup", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(setupArg)), channelReply -> callback.success(null));
        }

        /**
         * The URL list becomes the single argument, so the message body is a list holding a list.
         * The reply is decoded by NativeChangeServiceCodec: tag -126 rebuilds a CookieResult, and
         * its cookies list holds Cookie objects only if each element came tagged -121.
         */
        public void getWebviewCookies(List<String> urlsArg, Reply<CookieResult> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.getWebviewCookies", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(urlsArg)), channelReply -> callback.success((CookieResult) channelReply));
        }

        /**
         * Same Boolean reply handling as openDialog, keyed by dialog id.
         */
        public void isDialogShowing(String dialogIdArg, Reply<Boolean> callback) {
            new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.myadp_plugin.NativeChangeService.isDialogShowing", getCodec())
                    .send(new ArrayList<>(Collections.singletonList(dialogIdArg)), channelReply -> callback.success((Boolean) channelReply));
        }

        /**
         * All channels opened by this service use this codec, so arguments and replies can carry
         * the types in NativeChangeServiceCodec but not those known only to HostApiCodec or
         * PluginHostApiCodec.
         */
        static MessageCodec<Object> getCodec() {
            return NativeChangeServiceCodec.INSTANCE;
        }

        /**
         * Success-only callback, unlike Reply2, so the caller gets the reply value and no separate
         * error signal.
         */
        public interface Reply<T> {
            void success(T reply);
        }
    }

    /** Codec for the values exchanged through {@link NativeChangeService}. */
    private static class NativeChangeServiceCodec extends StandardMessageCodec {
        /**
         * Shared instance; it holds no state, so every channel can use it.
         */
        public static final NativeChangeServiceCodec INSTANCE = new NativeChangeServiceCodec();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Tags are numbered independently of HostApiCodec: -128 means AppContext here but
            // BooleanValue there, so a value must be read by the same codec that wrote it.
            switch (type) {
                case -128:
                    return AppContext.fromList((ArrayList<Object>) readValue(buffer));
                case -127:
                    return ChatBadge.fromList((ArrayList<Object>) readValue(buffer));
                case -126:
                    return CookieResult.fromList((ArrayList<Object>) readValue(buffer));
                case -125:
                    return NetworkRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -124:
                    return NetworkResponse.fromList((ArrayList<Object>) readValue(buffer));
                case -123:
                    // ResponseDetail arrives here under -123, but under -125 in NetworkApiCodec.
                    return ResponseDetail.fromList((ArrayList<Object>) readValue(buffer));
                case -122:
                    return DialogInfo.fromList((ArrayList<Object>) readValue(buffer));
                case -121:
                    // Cookie elements inside a CookieResult's list arrive through this case one by
                    // one, since the base codec reads each list element through readValue.
                    return Cookie.fromList((ArrayList<Object>) readValue(buffer));
                case -120:
                    return PushNotification.fromList((ArrayList<Object>) readValue(buffer));
                case -119:
                    return SessionEndInfo.fromList((ArrayList<Object>) readValue(buffer));
                case -118:
                    return EngineSetup.fromList((ArrayList<Object>) readValue(buffer));
                case -117:
                    // SessionState is -117 here and -108 in HostApiCodec.
                    return SessionState.fromList((ArrayList<Object>) readValue(buffer));
                case -116:
                    // NavigationEvent is the last tag, -116, written as 140.
                    return NavigationEvent.fromList((ArrayList<Object>) readValue(buffer));
                // Other tags go to the base codec, which handles its built-in types.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * Mirrors readValueOfType above; each written tag minus 256 must equal its read case, for
         * example 128 - 256 = -128 for AppContext.
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof AppContext) {
                stream.write(128);
                writeValue(stream, ((AppContext) value).toList());
            } else if (value instanceof ChatBadge) {
                stream.write(129);
                writeValue(stream, ((ChatBadge) value).toList());
            } else if (value instanceof CookieResult) {
                stream.write(130);
                writeValue(stream, ((CookieResult) value).toList());
            } else if (value instanceof NetworkRequest) {
                stream.write(131);
                writeValue(stream, ((NetworkRequest) value).toList());
            } else if (value instanceof NetworkResponse) {
                stream.write(132);
                writeValue(stream, ((NetworkResponse) value).toList());
            } else if (value instanceof ResponseDetail) {
                stream.write(133);
                writeValue(stream, ((ResponseDetail) value).toList());
            } else if (value instanceof DialogInfo) {
                stream.write(134);
                writeValue(stream, ((DialogInfo) value).toList());
            } else if (value instanceof Cookie) {
                // Reached for each Cookie while the base codec walks a CookieResult's cookies
                // list, so every element gets its own tag 135.
                stream.write(135);
                writeValue(stream, ((Cookie) value).toList());
            } else if (value instanceof PushNotification) {
                stream.write(136);
                writeValue(stream, ((PushNotification) value).toList());
            } else if (value instanceof SessionEndInfo) {
                stream.write(137);
                writeValue(stream, ((SessionEndInfo) value).toList());
            } else if (value instanceof EngineSetup) {
                stream.write(138);
                writeValue(stream, ((EngineSetup) value).toList());
            } else if (value instanceof SessionState) {
                // 139 - 256 = -117, the SessionState case above.
                stream.write(139);
                writeValue(stream, ((SessionState) value).toList());
            } else if (value instanceof NavigationEvent) {
                stream.write(140);
                writeValue(stream, ((NavigationEvent) value).toList());
            } else {
                // Anything else, including lists, maps, strings and null, goes to the base codec.
                super.writeValue(stream, value);
            }
        }
    }

    /**
     * Further native calls from Flutter, with the same split as HostApi: return values answer at
     * once, Reply2 answers later. Reply types are shared: StateResult answers requestState,
     * updateState and requestStateFor, and ActionResult answers startAction, continueAction,
     * finishAction and runDetailedAction.
     */
    public interface PluginHostApi {
        /**
         * No argument, no return value and no callback.
         */
        void clear();

        /**
         * This synchronous check, like checkSetting, checkFeature and checkConnection, answers
         * with BoolValue, whose value may be null.
         */
        BoolValue checkState();

        /**
         * The reply carries a DataSnapshot whose map may be null.
         */
        void getDataSnapshot(Reply2<DataSnapshot> reply2);

        /**
         * lookupText and queryText take different argument classes of the same shape but both
         * answer with TextResult.
         */
        void lookupText(TextLookup textLookup, Reply2<TextResult> reply2);

        void getUserData(Reply2<UserData> reply2);

        BoolValue setEnabledFlag(EnabledFlag enabledFlag);

        void getConfigData(Reply2<ConfigData> reply2);

        /**
         * Asynchronous yes/no answers here and in checkStatus and checkPermission use
         * BooleanValue, not BoolValue; the two classes are encoded under different tags.
         */
        void checkAvailability(Reply2<BooleanValue> reply2);

        /**
         * KeyList requires a non-null keys list, which may be empty.
         */
        BoolValue applyKeys(KeyList keyList);

        void requestFlag(FlagRequest flagRequest, Reply2<FlagResult> reply2);

        /**
         * Single-key counterpart of applyKeys; KeyName's value may be null.
         */
        BoolValue applyKey(KeyName keyName);

        void requestState(StateRequest stateRequest, Reply2<StateResult> reply2);

        void queryText(TextQuery textQuery, Reply2<TextResult> reply2);

        /**
         * The Identity reply must carry type and identifier; only name may be null.
         */
        void resolveDeeplink(Deeplink deeplink, Reply2<Identity> reply2);

        /**
         * OptionRequest carries a name and two flags, all optional.
         */
        void applyOption(OptionRequest optionRequest, Reply2<BooleanValue> reply2);

        /**
         * Synchronous; the KeyResponse must hold a response map, since its setter rejects null.
         */
        KeyResponse readKeys(KeyQuery keyQuery);

        /**
         * FilesWrapper requires the files list; each file is an untyped map.
         */
        void pickFiles(FilePickRequest filePickRequest, Reply2<FilesWrapper> reply2);

        /**
         * No input and no payload; success(null) marks completion.
         */
        void prepare(Reply2<Void> reply2);

        void requestItem(ItemRequest itemRequest, Reply2<ItemResult> reply2);

        /**
         * processImage and readImageBytes take the same ImageRequest; one answers with a Content
         * string, the other with raw bytes in Bytes.
         */
        void processImage(ImageRequest imageRequest, Reply2<Content> reply2);

        void requestLink(LinkRequest linkRequest, Reply2<LinkResult> reply2);

        void readImageBytes(ImageRequest imageRequest, Reply2<Bytes> reply2);

        void checkStatus(Reply2<BooleanValue> reply2);

        /**
         * No return value and no callback, so Flutter gets nothing back; all four AccountVisitor
         * fields are required.
         */
        void setAccountVisitor(AccountVisitor accountVisitor);

        void startAction(ActionRequest actionRequest, Reply2<ActionResult> reply2);

        /**
         * Shortcut needs title, description, canonical and type set; the reply has no payload.
         */
        void addShortcut(Shortcut shortcut, Reply2<Void> reply2);

        void updateState(StateRequest stateRequest, Reply2<StateResult> reply2);

        BoolValue checkSetting();

        void getLanguage(Reply2<Language> reply2);

        /**
         * Like requestState but keyed by a NumberValue, whose Long may be null.
         */
        void requestStateFor(NumberValue numberValue, Reply2<StateResult> reply2);

        BoolValue openRoute(Route route);

        /**
         * Orientation requires its string; the reply is a BooleanValue.
         */
        void setOrientation(Orientation orientation, Reply2<BooleanValue> reply2);

        /**
         * DetailRequest carries twelve positions; the DetailResult reply wraps one optional
         * Boolean.
         */
        void requestDetail(DetailRequest detailRequest, Reply2<DetailResult> reply2);

        void runCheck(CheckRequest checkRequest, Reply2<CheckResult> reply2);

        void getInfoData(Reply2<InfoData> reply2);

        void continueAction(ActionRequest actionRequest, Reply2<ActionResult> reply2);

        /**
         * ConversationRequest requires initialMessage; its other three fields may be null.
         */
        void startConversation(ConversationRequest conversationRequest, Reply2<BooleanValue> reply2);

        BoolValue applySettings(Settings settings);

        /**
         * FileRequest requires its files list at index 1; the FileResult reply has no required
         * fields.
         */
        void sendFiles(FileRequest fileRequest, Reply2<FileResult> reply2);

        /**
         * Uses the nine-field ActionDetails instead of ActionRequest.
         */
        void runDetailedAction(ActionDetails actionDetails, Reply2<ActionResult> reply2);

        void checkPermission(Reply2<BooleanValue> reply2);

        void getEnvironmentData(Reply2<EnvironmentData> reply2);

        /**
         * AppContext also travels the other way through NativeChangeService.appContextChanged,
         * under a different tag there.
         */
        void getAppContext(Reply2<AppContext> reply2);

        /**
         * Theme requires the light flag; variant may be null.
         */
        void setTheme(Theme theme, Reply2<BooleanValue> reply2);

        void finishAction(ActionRequest actionRequest, Reply2<ActionResult> reply2);

        BoolValue checkFeature();

        BoolValue checkConnection();
    }

    /** Codec for the values exchanged through {@link PluginHostApi}. */
    static class PluginHostApiCodec extends StandardMessageCodec {
        /**
         * Only instance; the constructor is private.
         */
        public static final PluginHostApiCodec INSTANCE = new PluginHostApiCodec();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Fifty tags, -128 through -79, each paired with a write of 128 through 177 below; n
            // written becomes n - 256 here, so UserData's 177 reads as -79.
            switch (type) {
                case -128:
                    // BooleanValue has -128 both here and in HostApiCodec; other shared classes,
                    // such as BoolValue, do not keep the same tag across codecs.
                    return BooleanValue.fromList((ArrayList<Object>) readValue(buffer));
                case -127:
                    // AppContext is -127 here but -128 in NativeChangeServiceCodec.
                    return AppContext.fromList((ArrayList<Object>) readValue(buffer));
                case -126:
                    return ConfigData.fromList((ArrayList<Object>) readValue(buffer));
                case -125:
                    return EnvironmentData.fromList((ArrayList<Object>) readValue(buffer));
                case -124:
                    return InfoData.fromList((ArrayList<Object>) readValue(buffer));
                case -123:
                    return Language.fromList((ArrayList<Object>) readValue(buffer));
                case -122:
                    return OptionRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -121:
                    return KeyList.fromList((ArrayList<Object>) readValue(buffer));
                case -120:
                    return Shortcut.fromList((ArrayList<Object>) readValue(buffer));
                case -119:
                    return ActionDetails.fromList((ArrayList<Object>) readValue(buffer));
                case -118:
                    return ActionRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -117:
                    return ActionResult.fromList((ArrayList<Object>) readValue(buffer));
                case -116:
                    return DetailRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -115:
                    return DetailResult.fromList((ArrayList<Object>) readValue(buffer));
                case -114:
                    return Deeplink.fromList((ArrayList<Object>) readValue(buffer));
                case -113:
                    return Identity.fromList((ArrayList<Object>) readValue(buffer));
                case -112:
                    return Content.fromList((ArrayList<Object>) readValue(buffer));
                case -111:
                    // ImageRequest decoding requires both filePath and scale; fromList throws
                    // IllegalStateException when either is null.
                    return ImageRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -110:
                    return Bytes.fromList((ArrayList<Object>) readValue(buffer));
                case -109:
                    return KeyQuery.fromList((ArrayList<Object>) readValue(buffer));
                case -108:
                    return KeyResponse.fromList((ArrayList<Object>) readValue(buffer));
                case -107:
                    return KeyName.fromList((ArrayList<Object>) readValue(buffer));
                case -106:
                    return CheckRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -105:
                    return StateResult.fromList((ArrayList<Object>) readValue(buffer));
                case -104:
                    return NumberValue.fromList((ArrayList<Object>) readValue(buffer));
                case -103:
                    return StateRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -102:
                    return DataSnapshot.fromList((ArrayList<Object>) readValue(buffer));
                case -101:
                    return FlagResult.fromList((ArrayList<Object>) readValue(buffer));
                case -100:
                    return CheckResult.fromList((ArrayList<Object>) readValue(buffer));
                case -99:
                    return Orientation.fromList((ArrayList<Object>) readValue(buffer));
                case -98:
                    return FlagRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -97:
                    return TextQuery.fromList((ArrayList<Object>) readValue(buffer));
                case -96:
                    return TextResult.fromList((ArrayList<Object>) readValue(buffer));
                case -95:
                    return TextLookup.fromList((ArrayList<Object>) readValue(buffer));
                case -94:
                    return Route.fromList((ArrayList<Object>) readValue(buffer));
                case -93:
                    return FilePickRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -92:
                    return FilesWrapper.fromList((ArrayList<Object>) readValue(buffer));
                case -91:
                    return ItemRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -90:
                    return ItemResult.fromList((ArrayList<Object>) readValue(buffer));
                case -89:
                    return AccountVisitor.fromList((ArrayList<Object>) readValue(buffer));
                case -88:
                    return Settings.fromList((ArrayList<Object>) readValue(buffer));
                case -87:
                    return EnabledFlag.fromList((ArrayList<Object>) readValue(buffer));
                case -86:
                    return ConversationRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -85:
                    return Theme.fromList((ArrayList<Object>) readValue(buffer));
                case -84:
                    return LinkRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -83:
                    return LinkResult.fromList((ArrayList<Object>) readValue(buffer));
                case -82:
                    // BoolValue is -82 here but -109 in HostApiCodec.
                    return BoolValue.fromList((ArrayList<Object>) readValue(buffer));
                case -81:
                    return FileRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -80:
                    return FileResult.fromList((ArrayList<Object>) readValue(buffer));
                case -79:
                    // Last case; 177 is the highest tag any codec in this class writes.
                    return UserData.fromList((ArrayList<Object>) readValue(buffer));
                // Other tags are left to the base codec.
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        /**
         * Mirrors the switch above; a class listed on only one side can be written but not read
         * back, or the other way round.
         */
        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            if (value instanceof BooleanValue) {
                stream.write(128);
                writeValue(stream, ((BooleanValue) value).toList());
            } else if (value instanceof AppContext) {
                stream.write(129);
                writeValue(stream, ((AppContext) value).toList());
            } else if (value instanceof ConfigData) {
                stream.write(130);
                writeValue(stream, ((ConfigData) value).toList());
            } else if (value instanceof EnvironmentData) {
                stream.write(131);
                writeValue(stream, ((EnvironmentData) value).toList());
            } else if (value instanceof InfoData) {
                stream.write(132);
                writeValue(stream, ((InfoData) value).toList());
            } else if (value instanceof Language) {
                stream.write(133);
                writeValue(stream, ((Language) value).toList());
            } else if (value instanceof OptionRequest) {
                stream.write(134);
                writeValue(stream, ((OptionRequest) value).toList());
            } else if (value instanceof KeyList) {
                stream.write(135);
                writeValue(stream, ((KeyList) value).toList());
            } else if (value instanceof Shortcut) {
                stream.write(136);
                writeValue(stream, ((Shortcut) value).toList());
            } else if (value instanceof ActionDetails) {
                stream.write(137);
                writeValue(stream, ((ActionDetails) value).toList());
            } else if (value instanceof ActionRequest) {
                stream.write(138);
                writeValue(stream, ((ActionRequest) value).toList());
            } else if (value instanceof ActionResult) {
                stream.write(139);
                writeValue(stream, ((ActionResult) value).toList());
            } else if (value instanceof DetailRequest) {
                stream.write(140);
                writeValue(stream, ((DetailRequest) value).toList());
            } else if (value instanceof DetailResult) {
                stream.write(141);
                writeValue(stream, ((DetailResult) value).toList());
            } else if (value instanceof Deeplink) {
                stream.write(142);
                writeValue(stream, ((Deeplink) value).toList());
            } else if (value instanceof Identity) {
                stream.write(143);
                writeValue(stream, ((Identity) value).toList());
            } else if (value instanceof Content) {
                stream.write(144);
                writeValue(stream, ((Content) value).toList());
            } else if (value instanceof ImageRequest) {
                stream.write(145);
                writeValue(stream, ((ImageRequest) value).toList());
            } else if (value instanceof Bytes) {
                stream.write(146);
                writeValue(stream, ((Bytes) value).toList());
            } else if (value instanceof KeyQuery) {
                stream.write(147);
                writeValue(stream, ((KeyQuery) value).toList());
            } else if (value instanceof KeyResponse) {
                stream.write(148);
                writeValue(stream, ((KeyResponse) value).toList());
            } else if (value instanceof KeyName) {
                stream.write(149);
                writeValue(stream, ((KeyName) value).toList());
            } else if (value instanceof CheckRequest) {
                stream.write(150);
                writeValue(stream, ((CheckRequest) value).toList());
            } else if (value instanceof StateResult) {
                stream.write(151);
                writeValue(stream, ((StateResult) value).toList());
            } else if (value instanceof NumberValue) {
                stream.write(152);
                writeValue(stream, ((NumberValue) value).toList());
            } else if (value instanceof StateRequest) {
                stream.write(153);
                writeValue(stream, ((StateRequest) value).toList());
            } else if (value instanceof DataSnapshot) {
                stream.write(154);
                writeValue(stream, ((DataSnapshot) value).toList());
            } else if (value instanceof FlagResult) {
                stream.write(155);
                writeValue(stream, ((FlagResult) value).toList());
            } else if (value instanceof CheckResult) {
                stream.write(156);
                writeValue(stream, ((CheckResult) value).toList());
            } else if (value instanceof Orientation) {
                stream.write(157);
                writeValue(stream, ((Orientation) value).toList());
            } else if (value instanceof FlagRequest) {
                stream.write(158);
                writeValue(stream, ((FlagRequest) value).toList());
            } else if (value instanceof TextQuery) {
                stream.write(159);
                writeValue(stream, ((TextQuery) value).toList());
            } else if (value instanceof TextResult) {
                stream.write(160);
                writeValue(stream, ((TextResult) value).toList());
            } else if (value instanceof TextLookup) {
                stream.write(161);
                writeValue(stream, ((TextLookup) value).toList());
            } else if (value instanceof Route) {
                stream.write(162);
                writeValue(stream, ((Route) value).toList());
            } else if (value instanceof FilePickRequest) {
                stream.write(163);
                writeValue(stream, ((FilePickRequest) value).toList());
            } else if (value instanceof FilesWrapper) {
                stream.write(164);
                writeValue(stream, ((FilesWrapper) value).toList());
            } else if (value instanceof ItemRequest) {
                stream.write(165);
                writeValue(stream, ((ItemRequest) value).toList());
            } else if (value instanceof ItemResult) {
                stream.write(166);
                writeValue(stream, ((ItemResult) value).toList());
            } else if (value instanceof AccountVisitor) {
                stream.write(167);
                writeValue(stream, ((AccountVisitor) value).toList());
            } else if (value instanceof Settings) {
                stream.write(168);
                writeValue(stream, ((Settings) value).toList());
            } else if (value instanceof EnabledFlag) {
                stream.write(169);
                writeValue(stream, ((EnabledFlag) value).toList());
            } else if (value instanceof ConversationRequest) {
                stream.write(170);
                writeValue(stream, ((ConversationRequest) value).toList());
            } else if (value instanceof Theme) {
                stream.write(171);
                writeValue(stream, ((Theme) value).toList());
            } else if (value instanceof LinkRequest) {
                stream.write(172);
                writeValue(stream, ((LinkRequest) value).toList());
            } else if (value instanceof LinkResult) {
                stream.write(173);
                writeValue(stream, ((LinkResult) value).toList());
            } else if (value instanceof BoolValue) {
                // 174 - 256 = -82, the BoolValue case above.
                stream.write(174);
                writeValue(stream, ((BoolValue) value).toList());
            } else if (value instanceof FileRequest) {
                stream.write(175);
                writeValue(stream, ((FileRequest) value).toList());
            } else if (value instanceof FileResult) {
                stream.write(176);
                writeValue(stream, ((FileResult) value).toList());
            } else if (value instanceof UserData) {
                // Largest tag in use; a tag above 255 would not fit the single byte written.
                stream.write(177);
                writeValue(stream, ((UserData) value).toList());
            } else {
                // Strings, numbers, lists, maps and null are written by the base codec.
                super.writeValue(stream, value);
            }
        }

        /**
         * Private so INSTANCE stays the only PluginHostApiCodec.
         */
        private PluginHostApiCodec() {}
    }

    /**
     * Network calls answered on the native side; isSupported and getReadyState answer at once, the
     * other four through Reply2.
     */
    public interface NetworkApi {
        /**
         * Takes and returns plain values, which the base codec handles without custom tags.
         */
        Boolean isSupported(String value);

        /**
         * send and sendApiRequest both answer with NetworkResponse but take different request
         * classes.
         */
        void send(NetworkRequest networkRequest, Reply2<NetworkResponse> reply2);

        /**
         * Ready wraps one optional Boolean.
         */
        Ready getReadyState();

        /**
         * NetworkCall nests a NetworkRequest as a plain list rather than under its own tag; see
         * NetworkCall.toList.
         */
        void execute(NetworkCall networkCall, Reply2<NetworkCallResult> reply2);

        void sendApiRequest(ApiRequest apiRequest, Reply2<NetworkResponse> reply2);

        /**
         * Answers with a single ResponseDetail, the same class NetworkResponse nests twice.
         */
        void inspect(NetworkRequest networkRequest, Reply2<ResponseDetail> reply2);
    }

    /** Codec for the values exchanged through {@link NetworkApi}. */
    static class NetworkApiCodec extends StandardMessageCodec {
        /**
         * Only instance; the constructor is private.
         */
        public static final NetworkApiCodec INSTANCE = new NetworkApiCodec();

        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Seven tags, -128 through -122, paired with writes 128 through 134.
            switch (type) {
                case -128:
                    return ApiRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -127:
                    // NetworkRequest is -127 here but -125 in NativeChangeServiceCodec.
                    return NetworkRequest.fromList((ArrayList<Object>) readValue(buffer));
                case -126:
                    return NetworkResponse.fromList((ArrayList<Object>) readValue(buffer));
                case -125:
                    return ResponseDetail.fromList((ArrayList<Object>) readValue(buffer));
                case -124:
                    return Ready.fromList((ArrayList<Object>) readValue(buffer));
                case -123:
                    return NetworkCall.fromList((ArrayList<Object>) readValue(buffer));
                case -122:
                    // NetworkCallResult written as 134 reads as 134 - 256 = -122.
                    return NetworkCallResult.fromList((ArrayList<Object>) readValue(buffer));
                default:
                    return super.readValueOfType(type, buffer);
            }
        }

        @Override
        protected void writeValue(ByteArrayOutputStream stream, Object value) {
            // Mirrors the switch above; the NetworkRequest inside a NetworkCall never reaches its
            // branch here, because NetworkCall.toList has already turned it into a plain list.
            if (value instanceof ApiRequest) {
                stream.write(128);
                writeValue(stream, ((ApiRequest) value).toList());
            } else if (value instanceof NetworkRequest) {
                stream.write(129);
                writeValue(stream, ((NetworkRequest) value).toList());
            } else if (value instanceof NetworkResponse) {
                stream.write(130);
                writeValue(stream, ((NetworkResponse) value).toList());
            } else if (value instanceof ResponseDetail) {
                stream.write(131);
                writeValue(stream, ((ResponseDetail) value).toList());
            } else if (value instanceof Ready) {
                stream.write(132);
                writeValue(stream, ((Ready) value).toList());
            } else if (value instanceof NetworkCall) {
                stream.write(133);
                writeValue(stream, ((NetworkCall) value).toList());
            } else if (value instanceof NetworkCallResult) {
                stream.write(134);
                writeValue(stream, ((NetworkCallResult) value).toList());
            } else {
                // Everything without a custom tag goes to the base codec.
                super.writeValue(stream, value);
            }
        }

        /**
         * Private so INSTANCE stays the only NetworkApiCodec.
         */
        private NetworkApiCodec() {}
    }

    /** Reply type for a continuation-based callback. */
    public interface Reply2<T> {
        /**
         * Hands back the failure as a Throwable; wrapError shows how any Throwable fits into the
         * three-slot error list.
         */
        void error(Throwable error);

        /**
         * Carries the result; for Reply2<Void> it is null.
         */
        void success(T result);
    }

    /**
     * One required Boolean at index 0; only code in this package can construct one, since the
     * constructor is package-private and there is no Builder.
     */
    public static final class UserInteraction {
        private Boolean isUserInteraction;

        /**
         * A null at index 0 makes setIsUserInteraction throw IllegalStateException, so decoding
         * fails instead of producing an instance with no value.
         */
        static UserInteraction fromList(ArrayList<Object> list) {
            UserInteraction result = new UserInteraction();
            result.setIsUserInteraction((Boolean) list.get(0));
            return result;
        }

        public void setIsUserInteraction(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isUserInteraction\" is null.");
            }
            isUserInteraction = setterArg;
        }

        /**
         * Writes the one field at index 0, matching fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(isUserInteraction);
            return toListResult;
        }

        UserInteraction() {}
    }

    /**
     * Five optional strings at indexes 0 to 4, then the required success flag at index 5.
     */
    public static final class LoginResult {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;
        private String fifthValue;
        private Boolean success;

        /**
         * Reads by fixed index; a list shorter than six throws IndexOutOfBoundsException, and a
         * null at index 5 throws IllegalStateException from setSuccess after the five strings were
         * already set on the discarded result.
         */
        static LoginResult fromList(ArrayList<Object> list) {
            LoginResult result = new LoginResult();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            result.setFifthValue((String) list.get(4));
            result.setSuccess((Boolean) list.get(5));
            return result;
        }

        /**
         * Rejects null, which makes success the one required field of LoginResult.
         */
        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        /**
         * Same index order fromList reads; changing one without the other shifts every later field
         * on the wire.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(6);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            toListResult.add(fifthValue);
            toListResult.add(success);
            return toListResult;
        }

        /**
         * Package-private, so code outside this package uses the Builder.
         */
        LoginResult() {}

        public Boolean getSuccess() {
            return success;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFifthValue(String setterArg) {
            fifthValue = setterArg;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }

        /**
         * Builder fields start null and have no checks of their own; build passes them through the
         * instance setters, so build throws IllegalStateException if setSuccess was never called,
         * while the strings may stay null.
         */
        public static final class Builder {
            private String firstValue;
            private String secondValue;
            private String thirdValue;
            private String fourthValue;
            private String fifthValue;
            private Boolean success;

            /**
             * Setters run in list order, so a missing success is reported only after the strings
             * are copied; the half-filled object is then discarded.
             */
            public LoginResult build() {
                LoginResult result = new LoginResult();
                result.setFirstValue(firstValue);
                result.setSecondValue(secondValue);
                result.setThirdValue(thirdValue);
                result.setFourthValue(fourthValue);
                result.setFifthValue(fifthValue);
                result.setSuccess(success);
                return result;
            }

            public Builder setFirstValue(String setterArg) {
                firstValue = setterArg;
                return this;
            }

            public Builder setSecondValue(String setterArg) {
                secondValue = setterArg;
                return this;
            }

            public Builder setFifthValue(String setterArg) {
                fifthValue = setterArg;
                return this;
            }

            public Builder setFourthValue(String setterArg) {
                fourthValue = setterArg;
                return this;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }
        }
    }

    /**
     * Three required flags at indexes 0 to 2, then optional userId and sessionId at 3 and 4.
     * HostApiCodec encodes it as tag 148 and NativeChangeServiceCodec as 139, so the same class
     * travels in both directions.
     */
    public static final class SessionState {
        private Boolean isLoggedIn;
        private Boolean isOnline;
        private Boolean isFlutterLoginEnabled;
        private String userId;
        private String sessionId;

        /**
         * The first null among indexes 0 to 2 throws IllegalStateException naming that field;
         * nulls at 3 and 4 are kept.
         */
        static SessionState fromList(ArrayList<Object> list) {
            SessionState result = new SessionState();
            result.setIsLoggedIn((Boolean) list.get(0));
            result.setIsOnline((Boolean) list.get(1));
            result.setIsFlutterLoginEnabled((Boolean) list.get(2));
            result.setUserId((String) list.get(3));
            result.setSessionId((String) list.get(4));
            return result;
        }

        /**
         * Required like isLoggedIn and isOnline; null throws IllegalStateException.
         */
        public void setIsFlutterLoginEnabled(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isFlutterLoginEnabled\" is null.");
            }
            isFlutterLoginEnabled = setterArg;
        }

        public void setIsLoggedIn(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isLoggedIn\" is null.");
            }
            isLoggedIn = setterArg;
        }

        public void setIsOnline(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"isOnline\" is null.");
            }
            isOnline = setterArg;
        }

        /**
         * Order is isLoggedIn, isOnline, isFlutterLoginEnabled, userId, sessionId, matching
         * fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(5);
            toListResult.add(isLoggedIn);
            toListResult.add(isOnline);
            toListResult.add(isFlutterLoginEnabled);
            toListResult.add(userId);
            toListResult.add(sessionId);
            return toListResult;
        }

        SessionState() {}

        public String getUserId() {
            return userId;
        }

        public void setSessionId(String setterArg) {
            sessionId = setterArg;
        }

        public void setUserId(String setterArg) {
            userId = setterArg;
        }

        /**
         * Builder setters accept anything, including null; the checks happen in build.
         */
        public static final class Builder {
            private Boolean isLoggedIn;
            private Boolean isOnline;
            private Boolean isFlutterLoginEnabled;
            private String userId;
            private String sessionId;

            /**
             * Example: new Builder().setIsLoggedIn(true).setIsOnline(false).build() passes the
             * first two setters and then throws at setIsFlutterLoginEnabled, because that field is
             * still null.
             */
            public SessionState build() {
                SessionState result = new SessionState();
                result.setIsLoggedIn(isLoggedIn);
                result.setIsOnline(isOnline);
                result.setIsFlutterLoginEnabled(isFlutterLoginEnabled);
                result.setUserId(userId);
                result.setSessionId(sessionId);
                return result;
            }

            public Builder setSessionId(String setterArg) {
                sessionId = setterArg;
                return this;
            }

            public Builder setIsFlutterLoginEnabled(Boolean setterArg) {
                isFlutterLoginEnabled = setterArg;
                return this;
            }

            public Builder setIsLoggedIn(Boolean setterArg) {
                isLoggedIn = setterArg;
                return this;
            }

            public Builder setIsOnline(Boolean setterArg) {
                isOnline = setterArg;
                return this;
            }

            public Builder setUserId(String setterArg) {
                userId = setterArg;
                return this;
            }
        }
    }

    /**
     * Required success at index 0 and an optional map at index 1; same shape as Response and
     * Status but with its own tag, -119.
     */
    public static final class DataResult {
        private Boolean success;
        private Map<Object, Object> data;

        /**
         * A null at index 0 throws; a value at index 1 that is not a Map throws
         * ClassCastException, while null is accepted.
         */
        static DataResult fromList(ArrayList<Object> list) {
            DataResult result = new DataResult();
            result.setSuccess((Boolean) list.get(0));
            result.setData((Map<Object, Object>) list.get(1));
            return result;
        }

        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        /**
         * Writes success then data, the order fromList reads.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(success);
            toListResult.add(data);
            return toListResult;
        }

        DataResult() {}

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        /**
         * build throws IllegalStateException unless setSuccess was called with a non-null value;
         * data may stay null.
         */
        public static final class Builder {
            private Boolean success;
            private Map<Object, Object> data;

            public DataResult build() {
                DataResult result = new DataResult();
                result.setSuccess(success);
                result.setData(data);
                return result;
            }

            public Builder setData(Map<Object, Object> setterArg) {
                data = setterArg;
                return this;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }
        }
    }

    /**
     * Optional name at index 0 and optional enabled flag at index 1; no constructor is declared,
     * so the implicit public one allows direct construction.
     */
    public static final class NamedFlag {
        private String name;
        private Boolean enabled;

        /**
         * No field is checked, so a list of two nulls decodes to an instance with both fields
         * null.
         */
        static NamedFlag fromList(ArrayList<Object> list) {
            NamedFlag result = new NamedFlag();
            result.setName((String) list.get(0));
            result.setEnabled((Boolean) list.get(1));
            return result;
        }

        /**
         * Mirrors fromList: name then enabled.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(name);
            toListResult.add(enabled);
            return toListResult;
        }

        public String getName() {
            return name;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }
    }

    /**
     * Optional enabled flag at index 0 followed by four optional strings at 1 to 4.
     */
    public static final class DeviceInfo {
        private Boolean enabled;
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;

        /**
         * Nothing is null-checked; only the Boolean and String casts can fail, with
         * ClassCastException, or a short list with IndexOutOfBoundsException.
         */
        static DeviceInfo fromList(ArrayList<Object> list) {
            DeviceInfo result = new DeviceInfo();
            result.setEnabled((Boolean) list.get(0));
            result.setFirstValue((String) list.get(1));
            result.setSecondValue((String) list.get(2));
            result.setThirdValue((String) list.get(3));
            result.setFourthValue((String) list.get(4));
            return result;
        }

        /**
         * Same five-slot order as fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(5);
            toListResult.add(enabled);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            return toListResult;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public String getFourthValue() {
            return fourthValue;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }
    }

    /**
     * Same layout as NamedFlag, name then enabled, but a separate class with its own tag in
     * HostApiCodec: 129 versus 136.
     */
    public static final class Toggle {
        private String name;
        private Boolean enabled;

        /**
         * Both positions are optional; a list shorter than two throws IndexOutOfBoundsException.
         */
        static Toggle fromList(ArrayList<Object> list) {
            Toggle result = new Toggle();
            result.setName((String) list.get(0));
            result.setEnabled((Boolean) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(name);
            toListResult.add(enabled);
            return toListResult;
        }

        public String getName() {
            return name;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }
    }

    /**
     * Optional name, map, flag and Long number at indexes 0 to 3.
     */
    public static final class RequestData {
        private String name;
        private Map<Object, Object> data;
        private Boolean enabled;
        private Long number;

        static RequestData fromList(ArrayList<Object> list) {
            RequestData result = new RequestData();
            result.setName((String) list.get(0));
            result.setData((Map<Object, Object>) list.get(1));
            result.setEnabled((Boolean) list.get(2));
            // The base codec decodes an integer that fits in 32 bits as Integer and a larger one
            // as Long, so either may arrive here. An Integer is widened to long before boxing: 42
            // arrives as Integer and becomes 42L, 5000000000 arrives as Long and is kept. Any
            // other type, such as Double, fails the Long cast with ClassCastException; null stays
            // null.
            Object number = list.get(3);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            return result;
        }

        /**
         * Four slots in the order fromList reads; number goes out as the stored Long.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(name);
            toListResult.add(data);
            toListResult.add(enabled);
            toListResult.add(number);
            return toListResult;
        }

        public String getName() {
            return name;
        }

        public Map<Object, Object> getData() {
            return data;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public Long getNumber() {
            return number;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }
    }

    /**
     * One optional map at index 0, the argument of setDataMap.
     */
    public static final class DataMap {
        private Map<Object, Object> data;

        static DataMap fromList(ArrayList<Object> list) {
            DataMap result = new DataMap();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public Map<Object, Object> getData() {
            return data;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional string, the argument of setText.
     */
    public static final class Text {
        private String text;

        static Text fromList(ArrayList<Object> list) {
            Text result = new Text();
            result.setText((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(text);
            return toListResult;
        }

        public String getText() {
            return text;
        }

        public void setText(String setterArg) {
            text = setterArg;
        }
    }

    /**
     * Optional value string at index 0 and optional enabled flag at index 1; taken by both
     * sendRequest and applyRequest.
     */
    public static final class Request {
        private String value;
        private Boolean enabled;

        static Request fromList(ArrayList<Object> list) {
            Request result = new Request();
            result.setValue((String) list.get(0));
            result.setEnabled((Boolean) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(value);
            toListResult.add(enabled);
            return toListResult;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getValue() {
            return value;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }
    }

    /**
     * Four required flags in the order success, touchIdFlag, pwdReady, pinReady.
     */
    public static final class BiometricStatus {
        private Boolean success;
        private Boolean touchIdFlag;
        private Boolean pwdReady;
        private Boolean pinReady;

        /**
         * Setters run in index order, so the first null in that order is the field named by the
         * thrown IllegalStateException.
         */
        static BiometricStatus fromList(ArrayList<Object> list) {
            BiometricStatus result = new BiometricStatus();
            result.setSuccess((Boolean) list.get(0));
            result.setTouchIdFlag((Boolean) list.get(1));
            result.setPwdReady((Boolean) list.get(2));
            result.setPinReady((Boolean) list.get(3));
            return result;
        }

        public void setPinReady(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"pinReady\" is null.");
            }
            pinReady = setterArg;
        }

        public void setPwdReady(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"pwdReady\" is null.");
            }
            pwdReady = setterArg;
        }

        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        public void setTouchIdFlag(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"touchIdFlag\" is null.");
            }
            touchIdFlag = setterArg;
        }

        /**
         * Same order as fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(success);
            toListResult.add(touchIdFlag);
            toListResult.add(pwdReady);
            toListResult.add(pinReady);
            return toListResult;
        }

        BiometricStatus() {}

        /**
         * Builder with no checks of its own; build fails on the first unset flag in the order
         * success, touchIdFlag, pwdReady, pinReady.
         */
        public static final class Builder {
            private Boolean success;
            private Boolean touchIdFlag;
            private Boolean pwdReady;
            private Boolean pinReady;

            public BiometricStatus build() {
                BiometricStatus result = new BiometricStatus();
                result.setSuccess(success);
                result.setTouchIdFlag(touchIdFlag);
                result.setPwdReady(pwdReady);
                result.setPinReady(pinReady);
                return result;
            }

            public Builder setPinReady(Boolean setterArg) {
                pinReady = setterArg;
                return this;
            }

            public Builder setPwdReady(Boolean setterArg) {
                pwdReady = setterArg;
                return this;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }

            public Builder setTouchIdFlag(Boolean setterArg) {
                touchIdFlag = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional code string, the argument of getBiometricStatus.
     */
    public static final class Code {
        private String code;

        static Code fromList(ArrayList<Object> list) {
            Code result = new Code();
            result.setCode((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(code);
            return toListResult;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String setterArg) {
            code = setterArg;
        }
    }

    /**
     * One optional string, the argument of setLabel.
     */
    public static final class Label {
        private String label;

        static Label fromList(ArrayList<Object> list) {
            Label result = new Label();
            result.setLabel((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(label);
            return toListResult;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String setterArg) {
            label = setterArg;
        }
    }

    /**
     * One optional map, the argument of setPayload.
     */
    public static final class Payload {
        private Map<Object, Object> payload;

        static Payload fromList(ArrayList<Object> list) {
            Payload result = new Payload();
            result.setPayload((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(payload);
            return toListResult;
        }

        public Map<Object, Object> getPayload() {
            return payload;
        }

        public void setPayload(Map<Object, Object> setterArg) {
            payload = setterArg;
        }
    }

    /**
     * Required success at index 0 and an optional map at index 1; the reply of sendMessage.
     */
    public static final class Response {
        private Boolean success;
        private Map<Object, Object> data;

        static Response fromList(ArrayList<Object> list) {
            Response result = new Response();
            result.setSuccess((Boolean) list.get(0));
            result.setData((Map<Object, Object>) list.get(1));
            return result;
        }

        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(success);
            toListResult.add(data);
            return toListResult;
        }

        Response() {}

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        /**
         * build throws IllegalStateException unless success was set; data may stay null.
         */
        public static final class Builder {
            private Boolean success;
            private Map<Object, Object> data;

            public Response build() {
                Response result = new Response();
                result.setSuccess(success);
                result.setData(data);
                return result;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }

            public Builder setData(Map<Object, Object> setterArg) {
                data = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional string, the argument of sendMessage.
     */
    public static final class Message {
        private String message;

        static Message fromList(ArrayList<Object> list) {
            Message result = new Message();
            result.setMessage((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(message);
            return toListResult;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String setterArg) {
            message = setterArg;
        }
    }

    /**
     * Required success at index 0 and an optional message string at index 1.
     */
    public static final class Outcome {
        private Boolean success;
        private String message;

        static Outcome fromList(ArrayList<Object> list) {
            Outcome result = new Outcome();
            result.setSuccess((Boolean) list.get(0));
            result.setMessage((String) list.get(1));
            return result;
        }

        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(success);
            toListResult.add(message);
            return toListResult;
        }

        Outcome() {}

        public void setMessage(String setterArg) {
            message = setterArg;
        }

        /**
         * build rejects a missing success; message may be left unset.
         */
        public static final class Builder {
            private Boolean success;
            private String message;

            public Outcome build() {
                Outcome result = new Outcome();
                result.setSuccess(success);
                result.setMessage(message);
                return result;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }

            public Builder setMessage(String setterArg) {
                message = setterArg;
                return this;
            }
        }
    }

    /**
     * Required success and an optional map, returned directly by getStatus.
     */
    public static final class Status {
        private Boolean success;
        private Map<Object, Object> data;

        static Status fromList(ArrayList<Object> list) {
            Status result = new Status();
            result.setSuccess((Boolean) list.get(0));
            result.setData((Map<Object, Object>) list.get(1));
            return result;
        }

        public void setSuccess(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"success\" is null.");
            }
            success = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(success);
            toListResult.add(data);
            return toListResult;
        }

        Status() {}

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        /**
         * build throws IllegalStateException unless setSuccess received a non-null value.
         */
        public static final class Builder {
            private Boolean success;
            private Map<Object, Object> data;

            public Status build() {
                Status result = new Status();
                result.setSuccess(success);
                result.setData(data);
                return result;
            }

            public Builder setSuccess(Boolean setterArg) {
                success = setterArg;
                return this;
            }

            public Builder setData(Map<Object, Object> setterArg) {
                data = setterArg;
                return this;
            }
        }
    }

    /**
     * Three optional strings at indexes 0 to 2; the reply of lookupText and queryText.
     */
    public static final class TextResult {
        private String firstValue;
        private String secondValue;
        private String thirdValue;

        static TextResult fromList(ArrayList<Object> list) {
            TextResult result = new TextResult();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(3);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            return toListResult;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        /**
         * Builder setters return the builder for chaining; build copies all three fields and
         * checks none.
         */
        public static final class Builder {
            private String firstValue;
            private String secondValue;
            private String thirdValue;

            public TextResult build() {
                TextResult result = new TextResult();
                result.setFirstValue(firstValue);
                result.setSecondValue(secondValue);
                result.setThirdValue(thirdValue);
                return result;
            }

            public Builder setSecondValue(String setterArg) {
                secondValue = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional string, the argument of lookupText.
     */
    public static final class TextLookup {
        private String text;

        static TextLookup fromList(ArrayList<Object> list) {
            TextLookup result = new TextLookup();
            result.setText((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(text);
            return toListResult;
        }

        public String getText() {
            return text;
        }

        public void setText(String setterArg) {
            text = setterArg;
        }
    }

    /**
     * Same shape as TextLookup but a separate class with its own tag in PluginHostApiCodec, 159
     * versus 161, taken by queryText.
     */
    public static final class TextQuery {
        private String text;

        static TextQuery fromList(ArrayList<Object> list) {
            TextQuery result = new TextQuery();
            result.setText((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(text);
            return toListResult;
        }

        public String getText() {
            return text;
        }

        public void setText(String setterArg) {
            text = setterArg;
        }
    }

    /**
     * Required id and title at indexes 0 and 1, three optional strings at 2 to 4 and an optional
     * flag at 5; sent by openDialog.
     */
    public static final class DialogInfo {
        private String id;
        private String title;
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private Boolean flag;

        /**
         * id is checked first, so a list missing both id and title reports id.
         */
        static DialogInfo fromList(ArrayList<Object> list) {
            DialogInfo result = new DialogInfo();
            result.setId((String) list.get(0));
            result.setTitle((String) list.get(1));
            result.setFirstValue((String) list.get(2));
            result.setSecondValue((String) list.get(3));
            result.setThirdValue((String) list.get(4));
            result.setFlag((Boolean) list.get(5));
            return result;
        }

        /**
         * Rejects null; a dialog id is also what closeDialog and isDialogShowing send as a bare
         * string.
         */
        public void setId(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"id\" is null.");
            }
            id = setterArg;
        }

        public void setTitle(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"title\" is null.");
            }
            title = setterArg;
        }

        /**
         * Six slots in the order fromList reads: id, title, three strings, flag.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(6);
            toListResult.add(id);
            toListResult.add(title);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(flag);
            return toListResult;
        }

        DialogInfo() {}

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFlag(Boolean setterArg) {
            flag = setterArg;
        }

        /**
         * build fails with IllegalStateException unless both setId and setTitle were given
         * non-null values.
         */
        public static final class Builder {
            private String id;
            private String title;
            private String firstValue;
            private String secondValue;
            private String thirdValue;
            private Boolean flag;

            public DialogInfo build() {
                DialogInfo result = new DialogInfo();
                result.setId(id);
                result.setTitle(title);
                result.setFirstValue(firstValue);
                result.setSecondValue(secondValue);
                result.setThirdValue(thirdValue);
                result.setFlag(flag);
                return result;
            }

            public Builder setFirstValue(String setterArg) {
                firstValue = setterArg;
                return this;
            }

            public Builder setThirdValue(String setterArg) {
                thirdValue = setterArg;
                return this;
            }

            public Builder setSecondValue(String setterArg) {
                secondValue = setterArg;
                return this;
            }

            public Builder setId(String setterArg) {
                id = setterArg;
                return this;
            }

            public Builder setFlag(Boolean setterArg) {
                flag = setterArg;
                return this;
            }

            public Builder setTitle(String setterArg) {
                title = setterArg;
                return this;
            }
        }
    }

    /**
     * Required name and value at indexes 0 and 1; optional attribute, Long number and two flags at
     * 2 to 5.
     */
    public static final class Cookie {
        private String name;
        private String value;
        private String attribute;
        private Long number;
        private Boolean firstFlag;
        private Boolean secondFlag;

        static Cookie fromList(ArrayList<Object> list) {
            Cookie result = new Cookie();
            result.setName((String) list.get(0));
            result.setValue((String) list.get(1));
            result.setAttribute((String) list.get(2));
            // Same Integer-or-Long widening as elsewhere: 3600 arrives as Integer and is stored as
            // 3600L; null stays null.
            Object number = list.get(3);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            result.setFirstFlag((Boolean) list.get(4));
            result.setSecondFlag((Boolean) list.get(5));
            return result;
        }

        /**
         * Rejects null, so each Cookie built by fromList has a name.
         */
        public void setName(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"name\" is null.");
            }
            name = setterArg;
        }

        public void setValue(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"value\" is null.");
            }
            value = setterArg;
        }

        /**
         * Index order matches fromList; inside a CookieResult each Cookie is written with its own
         * tag 135.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(6);
            toListResult.add(name);
            toListResult.add(value);
            toListResult.add(attribute);
            toListResult.add(number);
            toListResult.add(firstFlag);
            toListResult.add(secondFlag);
            return toListResult;
        }

        Cookie() {}

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setAttribute(String setterArg) {
            attribute = setterArg;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }

        public void setSecondFlag(Boolean setterArg) {
            secondFlag = setterArg;
        }

        public void setFirstFlag(Boolean setterArg) {
            firstFlag = setterArg;
        }
    }

    /**
     * One required list of Cookie objects; an empty list is accepted.
     */
    public static final class CookieResult {
        private List<Cookie> cookies;

        static CookieResult fromList(ArrayList<Object> list) {
            CookieResult result = new CookieResult();
            // The cast checks only that index 0 is a List; element types are not checked here, so
            // an element that is not a Cookie shows up as ClassCastException when a caller reads
            // it as one.
            result.setCookies((List<Cookie>) list.get(0));
            return result;
        }

        /**
         * Rejects null but not an empty list.
         */
        public void setCookies(List<Cookie> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"cookies\" is null.");
            }
            cookies = setterArg;
        }

        /**
         * The Cookie objects stay in the list as they are; the codec tags each one when writing
         * it.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(cookies);
            return toListResult;
        }

        CookieResult() {}

        public List<Cookie> getCookies() {
            return cookies;
        }
    }

    /**
     * Required type and identifier with an optional name between them at index 1; the reply of
     * resolveDeeplink.
     */
    public static final class Identity {
        private String type;
        private String name;
        private String identifier;

        /**
         * type is set first, so a list missing both required fields reports type.
         */
        static Identity fromList(ArrayList<Object> list) {
            Identity result = new Identity();
            result.setType((String) list.get(0));
            result.setName((String) list.get(1));
            result.setIdentifier((String) list.get(2));
            return result;
        }

        public void setIdentifier(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"identifier\" is null.");
            }
            identifier = setterArg;
        }

        public void setType(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"type\" is null.");
            }
            type = setterArg;
        }

        /**
         * Three slots, type then name then identifier.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(3);
            toListResult.add(type);
            toListResult.add(name);
            toListResult.add(identifier);
            return toListResult;
        }

        Identity() {}

        public void setName(String setterArg) {
            name = setterArg;
        }

        /**
         * build fails with IllegalStateException unless setType and setIdentifier both received
         * non-null values.
         */
        public static final class Builder {
            private String type;
            private String name;
            private String identifier;

            public Identity build() {
                Identity result = new Identity();
                result.setType(type);
                result.setName(name);
                result.setIdentifier(identifier);
                return result;
            }

            public Builder setIdentifier(String setterArg) {
                identifier = setterArg;
                return this;
            }

            public Builder setType(String setterArg) {
                type = setterArg;
                return this;
            }
        }
    }

    /**
     * One required string; fromList throws IllegalStateException when index 0 is null.
     */
    public static final class Deeplink {
        private String deeplink;

        static Deeplink fromList(ArrayList<Object> list) {
            Deeplink result = new Deeplink();
            result.setDeeplink((String) list.get(0));
            return result;
        }

        public void setDeeplink(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"deeplink\" is null.");
            }
            deeplink = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(deeplink);
            return toListResult;
        }

        Deeplink() {}
    }

    /**
     * Four required strings at 0 to 3 (shortcutTitle, shortcutDescription, canonical, type), then
     * optional iconName, extras map and url at 4 to 6.
     */
    public static final class Shortcut {
        private String shortcutTitle;
        private String shortcutDescription;
        private String canonical;
        private String type;
        private String iconName;
        private Map<Object, Object> extras;
        private String url;

        /**
         * Checked fields are set in index order, so the first missing one among shortcutTitle,
         * shortcutDescription, canonical and type is the one reported.
         */
        static Shortcut fromList(ArrayList<Object> list) {
            Shortcut result = new Shortcut();
            result.setShortcutTitle((String) list.get(0));
            result.setShortcutDescription((String) list.get(1));
            result.setCanonical((String) list.get(2));
            result.setType((String) list.get(3));
            result.setIconName((String) list.get(4));
            result.setExtras((Map<Object, Object>) list.get(5));
            result.setUrl((String) list.get(6));
            return result;
        }

        public void setCanonical(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"canonical\" is null.");
            }
            canonical = setterArg;
        }

        public void setShortcutDescription(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"shortcutDescription\" is null.");
            }
            shortcutDescription = setterArg;
        }

        public void setShortcutTitle(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"shortcutTitle\" is null.");
            }
            shortcutTitle = setterArg;
        }

        public void setType(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"type\" is null.");
            }
            type = setterArg;
        }

        /**
         * Seven slots in the same order as fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(7);
            toListResult.add(shortcutTitle);
            toListResult.add(shortcutDescription);
            toListResult.add(canonical);
            toListResult.add(type);
            toListResult.add(iconName);
            toListResult.add(extras);
            toListResult.add(url);
            return toListResult;
        }

        Shortcut() {}

        public void setUrl(String setterArg) {
            url = setterArg;
        }

        public void setIconName(String setterArg) {
            iconName = setterArg;
        }

        public void setExtras(Map<Object, Object> setterArg) {
            extras = setterArg;
        }
    }

    /**
     * All four fields are required: accountId, accountData, visitorId and visitorData at indexes 0
     * to 3.
     */
    public static final class AccountVisitor {
        private String accountId;
        private Map<Object, Object> accountData;
        private String visitorId;
        private Map<Object, Object> visitorData;

        /**
         * Reads in index order, so accountId is checked first; any null among the four throws
         * IllegalStateException.
         */
        static AccountVisitor fromList(ArrayList<Object> list) {
            AccountVisitor result = new AccountVisitor();
            result.setAccountId((String) list.get(0));
            result.setAccountData((Map<Object, Object>) list.get(1));
            result.setVisitorId((String) list.get(2));
            result.setVisitorData((Map<Object, Object>) list.get(3));
            return result;
        }

        public void setAccountData(Map<Object, Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"accountData\" is null.");
            }
            accountData = setterArg;
        }

        /**
         * The exception text spells the field accountID, and setVisitorId spells its field
         * visitorID, so searches for these messages should use those spellings.
         */
        public void setAccountId(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"accountID\" is null.");
            }
            accountId = setterArg;
        }

        public void setVisitorData(Map<Object, Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"visitorData\" is null.");
            }
            visitorData = setterArg;
        }

        public void setVisitorId(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"visitorID\" is null.");
            }
            visitorId = setterArg;
        }

        /**
         * Four slots in the order fromList reads.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(accountId);
            toListResult.add(accountData);
            toListResult.add(visitorId);
            toListResult.add(visitorData);
            return toListResult;
        }

        AccountVisitor() {}
    }

    /**
     * One required list of strings, the argument of applyKeys; empty is accepted.
     */
    public static final class KeyList {
        private List<String> keys;

        static KeyList fromList(ArrayList<Object> list) {
            KeyList result = new KeyList();
            result.setKeys((List<String>) list.get(0));
            return result;
        }

        public void setKeys(List<String> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"keys\" is null.");
            }
            keys = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(keys);
            return toListResult;
        }

        KeyList() {}

        public List<String> getKeys() {
            return keys;
        }
    }

    /**
     * One required map, returned by readKeys.
     */
    public static final class KeyResponse {
        private Map<Object, Object> response;

        static KeyResponse fromList(ArrayList<Object> list) {
            KeyResponse result = new KeyResponse();
            result.setResponse((Map<Object, Object>) list.get(0));
            return result;
        }

        public void setResponse(Map<Object, Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"response\" is null.");
            }
            response = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(response);
            return toListResult;
        }

        KeyResponse() {}

        /**
         * build throws unless setResponse was given a non-null map.
         */
        public static final class Builder {
            private Map<Object, Object> response;

            public KeyResponse build() {
                KeyResponse result = new KeyResponse();
                result.setResponse(response);
                return result;
            }

            public Builder setResponse(Map<Object, Object> setterArg) {
                response = setterArg;
                return this;
            }
        }
    }

    /**
     * Same shape as KeyList but a separate class with its own tag in PluginHostApiCodec, 147
     * versus 135, taken by readKeys.
     */
    public static final class KeyQuery {
        private List<String> keys;

        static KeyQuery fromList(ArrayList<Object> list) {
            KeyQuery result = new KeyQuery();
            result.setKeys((List<String>) list.get(0));
            return result;
        }

        public void setKeys(List<String> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"keys\" is null.");
            }
            keys = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(keys);
            return toListResult;
        }

        KeyQuery() {}

        public List<String> getKeys() {
            return keys;
        }
    }

    /**
     * One required map, the argument of applySettings.
     */
    public static final class Settings {
        private Map<Object, Object> settings;

        static Settings fromList(ArrayList<Object> list) {
            Settings result = new Settings();
            result.setSettings((Map<Object, Object>) list.get(0));
            return result;
        }

        public void setSettings(Map<Object, Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"settings\" is null.");
            }
            settings = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(settings);
            return toListResult;
        }

        Settings() {}

        public Map<Object, Object> getSettings() {
            return settings;
        }
    }

    /**
     * One optional Boolean, the reply of requestFlag.
     */
    public static final class FlagResult {
        private Boolean value;

        static FlagResult fromList(ArrayList<Object> list) {
            FlagResult result = new FlagResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * One optional Boolean, the reply of runCheck.
     */
    public static final class CheckResult {
        private Boolean value;

        static CheckResult fromList(ArrayList<Object> list) {
            CheckResult result = new CheckResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * One required string, the argument of setOrientation.
     */
    public static final class Orientation {
        private String orientation;

        static Orientation fromList(ArrayList<Object> list) {
            Orientation result = new Orientation();
            result.setOrientation((String) list.get(0));
            return result;
        }

        public void setOrientation(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"orientation\" is null.");
            }
            orientation = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(orientation);
            return toListResult;
        }

        Orientation() {}

        public String getOrientation() {
            return orientation;
        }
    }

    /**
     * Required light flag at index 0 and optional variant at index 1.
     */
    public static final class Theme {
        private Boolean light;
        private String variant;

        static Theme fromList(ArrayList<Object> list) {
            Theme result = new Theme();
            result.setLight((Boolean) list.get(0));
            result.setVariant((String) list.get(1));
            return result;
        }

        public void setLight(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"light\" is null.");
            }
            light = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(light);
            toListResult.add(variant);
            return toListResult;
        }

        Theme() {}

        public Boolean getLight() {
            return light;
        }

        public String getVariant() {
            return variant;
        }

        public void setVariant(String setterArg) {
            variant = setterArg;
        }
    }

    /**
     * One optional Boolean, the shared reply of the four action calls.
     */
    public static final class ActionResult {
        private Boolean value;

        static ActionResult fromList(ArrayList<Object> list) {
            ActionResult result = new ActionResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public Boolean getValue() {
            return value;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * Four optional strings at indexes 0 to 3, taken by startAction, continueAction and
     * finishAction.
     */
    public static final class ActionRequest {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;

        static ActionRequest fromList(ArrayList<Object> list) {
            ActionRequest result = new ActionRequest();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            return toListResult;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }
    }

    /**
     * One optional Boolean, the reply of requestDetail.
     */
    public static final class DetailResult {
        private Boolean value;

        static DetailResult fromList(ArrayList<Object> list) {
            DetailResult result = new DetailResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * Eight optional strings at 0 to 7 and an optional flag at 8; no field is checked.
     */
    public static final class ActionDetails {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;
        private String fifthValue;
        private String sixthValue;
        private String seventhValue;
        private String eighthValue;
        private Boolean flag;

        /**
         * A list shorter than nine throws IndexOutOfBoundsException at the first missing index.
         */
        static ActionDetails fromList(ArrayList<Object> list) {
            ActionDetails result = new ActionDetails();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            result.setFifthValue((String) list.get(4));
            result.setSixthValue((String) list.get(5));
            result.setSeventhValue((String) list.get(6));
            result.setEighthValue((String) list.get(7));
            result.setFlag((Boolean) list.get(8));
            return result;
        }

        /**
         * Capacity 9 matches the nine slots fromList reads.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(9);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            toListResult.add(fifthValue);
            toListResult.add(sixthValue);
            toListResult.add(seventhValue);
            toListResult.add(eighthValue);
            toListResult.add(flag);
            return toListResult;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public void setEighthValue(String setterArg) {
            eighthValue = setterArg;
        }

        public void setSeventhValue(String setterArg) {
            seventhValue = setterArg;
        }

        public void setSixthValue(String setterArg) {
            sixthValue = setterArg;
        }

        public void setFifthValue(String setterArg) {
            fifthValue = setterArg;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setFlag(Boolean setterArg) {
            flag = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }
    }

    /**
     * Eleven optional strings at 0 to 10 and an optional flag at 11, twelve slots in all.
     */
    public static final class DetailRequest {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;
        private String fifthValue;
        private String sixthValue;
        private String seventhValue;
        private String eighthValue;
        private String ninthValue;
        private String tenthValue;
        private String eleventhValue;
        private Boolean flag;

        /**
         * Reads indexes 0 through 11 in order; the flag must be the last element.
         */
        static DetailRequest fromList(ArrayList<Object> list) {
            DetailRequest result = new DetailRequest();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            result.setFifthValue((String) list.get(4));
            result.setSixthValue((String) list.get(5));
            result.setSeventhValue((String) list.get(6));
            result.setEighthValue((String) list.get(7));
            result.setNinthValue((String) list.get(8));
            result.setTenthValue((String) list.get(9));
            result.setEleventhValue((String) list.get(10));
            result.setFlag((Boolean) list.get(11));
            return result;
        }

        /**
         * Twelve slots in the same order as fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(12);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            toListResult.add(fifthValue);
            toListResult.add(sixthValue);
            toListResult.add(seventhValue);
            toListResult.add(eighthValue);
            toListResult.add(ninthValue);
            toListResult.add(tenthValue);
            toListResult.add(eleventhValue);
            toListResult.add(flag);
            return toListResult;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public void setEleventhValue(String setterArg) {
            eleventhValue = setterArg;
        }

        public void setTenthValue(String setterArg) {
            tenthValue = setterArg;
        }

        public void setNinthValue(String setterArg) {
            ninthValue = setterArg;
        }

        public void setEighthValue(String setterArg) {
            eighthValue = setterArg;
        }

        public void setSeventhValue(String setterArg) {
            seventhValue = setterArg;
        }

        public void setSixthValue(String setterArg) {
            sixthValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setFlag(Boolean setterArg) {
            flag = setterArg;
        }

        public void setFifthValue(String setterArg) {
            fifthValue = setterArg;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }
    }

    /**
     * Four optional strings, the argument of runCheck.
     */
    public static final class CheckRequest {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;

        static CheckRequest fromList(ArrayList<Object> list) {
            CheckRequest result = new CheckRequest();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            return toListResult;
        }

        public String getFourthValue() {
            return fourthValue;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }
    }

    /**
     * Seven optional strings at indexes 0 to 6, the argument of requestFlag.
     */
    public static final class FlagRequest {
        private String firstValue;
        private String secondValue;
        private String thirdValue;
        private String fourthValue;
        private String fifthValue;
        private String sixthValue;
        private String seventhValue;

        static FlagRequest fromList(ArrayList<Object> list) {
            FlagRequest result = new FlagRequest();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            result.setThirdValue((String) list.get(2));
            result.setFourthValue((String) list.get(3));
            result.setFifthValue((String) list.get(4));
            result.setSixthValue((String) list.get(5));
            result.setSeventhValue((String) list.get(6));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(7);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            toListResult.add(thirdValue);
            toListResult.add(fourthValue);
            toListResult.add(fifthValue);
            toListResult.add(sixthValue);
            toListResult.add(seventhValue);
            return toListResult;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getSixthValue() {
            return sixthValue;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public String getFourthValue() {
            return fourthValue;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFifthValue(String setterArg) {
            fifthValue = setterArg;
        }

        public void setSixthValue(String setterArg) {
            sixthValue = setterArg;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setSeventhValue(String setterArg) {
            seventhValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setFourthValue(String setterArg) {
            fourthValue = setterArg;
        }
    }

    /**
     * initialMessage at index 1 is the only required field; firstValue, secondValue and the data
     * map at 0, 2 and 3 may be null.
     */
    public static final class ConversationRequest {
        private String firstValue;
        private String initialMessage;
        private String secondValue;
        private Map<Object, Object> data;

        /**
         * Only index 1 is checked; a null there throws IllegalStateException after firstValue has
         * already been set on the discarded result.
         */
        static ConversationRequest fromList(ArrayList<Object> list) {
            ConversationRequest result = new ConversationRequest();
            result.setFirstValue((String) list.get(0));
            result.setInitialMessage((String) list.get(1));
            result.setSecondValue((String) list.get(2));
            result.setData((Map<Object, Object>) list.get(3));
            return result;
        }

        public void setInitialMessage(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"initialMessage\" is null.");
            }
            initialMessage = setterArg;
        }

        /**
         * Four slots, with initialMessage second, matching fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(firstValue);
            toListResult.add(initialMessage);
            toListResult.add(secondValue);
            toListResult.add(data);
            return toListResult;
        }

        ConversationRequest() {}

        public Map<Object, Object> getData() {
            return data;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getInitialMessage() {
            return initialMessage;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }
    }

    /**
     * Optional name and two optional flags, the argument of applyOption.
     */
    public static final class OptionRequest {
        private String name;
        private Boolean firstFlag;
        private Boolean secondFlag;

        static OptionRequest fromList(ArrayList<Object> list) {
            OptionRequest result = new OptionRequest();
            result.setName((String) list.get(0));
            result.setFirstFlag((Boolean) list.get(1));
            result.setSecondFlag((Boolean) list.get(2));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(3);
            toListResult.add(name);
            toListResult.add(firstFlag);
            toListResult.add(secondFlag);
            return toListResult;
        }

        public String getName() {
            return name;
        }

        public Boolean getFirstFlag() {
            return firstFlag;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setSecondFlag(Boolean setterArg) {
            secondFlag = setterArg;
        }

        public void setFirstFlag(Boolean setterArg) {
            firstFlag = setterArg;
        }
    }

    /**
     * One optional Boolean, the reply of requestState, updateState and requestStateFor.
     */
    public static final class StateResult {
        private Boolean value;

        static StateResult fromList(ArrayList<Object> list) {
            StateResult result = new StateResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * One optional Long, the argument of requestStateFor.
     */
    public static final class NumberValue {
        private Long number;

        static NumberValue fromList(ArrayList<Object> list) {
            NumberValue result = new NumberValue();
            // Integer or Long is widened to Long, so Integer 7 becomes 7L; null stays null and any
            // other type throws ClassCastException.
            Object number = list.get(0);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(number);
            return toListResult;
        }

        public Long getNumber() {
            return number;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }
    }

    /**
     * Optional enabled flag at index 0 and name at index 1, the reverse of the name-then-flag
     * order in NamedFlag and Toggle.
     */
    public static final class StateRequest {
        private Boolean enabled;
        private String name;

        static StateRequest fromList(ArrayList<Object> list) {
            StateRequest result = new StateRequest();
            result.setEnabled((Boolean) list.get(0));
            result.setName((String) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(enabled);
            toListResult.add(name);
            return toListResult;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getName() {
            return name;
        }

        public void setEnabled(Boolean setterArg) {
            enabled = setterArg;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }
    }

    /**
     * One optional map, the reply of getDataSnapshot.
     */
    public static final class DataSnapshot {
        private Map<Object, Object> data;

        static DataSnapshot fromList(ArrayList<Object> list) {
            DataSnapshot result = new DataSnapshot();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional string, the reply of getLanguage.
     */
    public static final class Language {
        private String value;

        static Language fromList(ArrayList<Object> list) {
            Language result = new Language();
            result.setValue((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }
    }

    /**
     * Optional string and flag, the reply of sendFiles.
     */
    public static final class FileResult {
        private String value;
        private Boolean flag;

        static FileResult fromList(ArrayList<Object> list) {
            FileResult result = new FileResult();
            result.setValue((String) list.get(0));
            result.setFlag((Boolean) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(value);
            toListResult.add(flag);
            return toListResult;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }

        public void setFlag(Boolean setterArg) {
            flag = setterArg;
        }

        /**
         * build checks nothing, so an empty builder yields a FileResult with both fields null.
         */
        public static final class Builder {
            private String value;
            private Boolean flag;

            public FileResult build() {
                FileResult result = new FileResult();
                result.setValue(value);
                result.setFlag(flag);
                return result;
            }

            public Builder setValue(String setterArg) {
                value = setterArg;
                return this;
            }

            public Builder setFlag(Boolean setterArg) {
                flag = setterArg;
                return this;
            }
        }
    }

    /**
     * Eight slots: optional firstValue, required files list, optional secondValue, optional
     * secondFiles list, optional data map, optional thirdValue, optional items list and optional
     * flag.
     */
    public static final class FileRequest {
        private String firstValue;
        private List<Map<Object, Object>> files;
        private String secondValue;
        private List<Map<Object, Object>> secondFiles;
        private Map<Object, Object> data;
        private String thirdValue;
        private List<Object> items;
        private Boolean flag;

        /**
         * Only index 1 is checked; each file entry is an untyped map and its contents are not
         * inspected.
         */
        static FileRequest fromList(ArrayList<Object> list) {
            FileRequest result = new FileRequest();
            result.setFirstValue((String) list.get(0));
            result.setFiles((List<Map<Object, Object>>) list.get(1));
            result.setSecondValue((String) list.get(2));
            result.setSecondFiles((List<Map<Object, Object>>) list.get(3));
            result.setData((Map<Object, Object>) list.get(4));
            result.setThirdValue((String) list.get(5));
            result.setItems((List<Object>) list.get(6));
            result.setFlag((Boolean) list.get(7));
            return result;
        }

        public void setFiles(List<Map<Object, Object>> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"files\" is null.");
            }
            files = setterArg;
        }

        /**
         * Capacity 8 matches the eight slots read by fromList.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(8);
            toListResult.add(firstValue);
            toListResult.add(files);
            toListResult.add(secondValue);
            toListResult.add(secondFiles);
            toListResult.add(data);
            toListResult.add(thirdValue);
            toListResult.add(items);
            toListResult.add(flag);
            return toListResult;
        }

        FileRequest() {}

        public Map<Object, Object> getData() {
            return data;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public List<Map<Object, Object>> getFiles() {
            return files;
        }

        public List<Map<Object, Object>> getSecondFiles() {
            return secondFiles;
        }

        public List<Object> getItems() {
            return items;
        }

        public Boolean getFlag() {
            return flag;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public void setThirdValue(String setterArg) {
            thirdValue = setterArg;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }

        public void setSecondFiles(List<Map<Object, Object>> setterArg) {
            secondFiles = setterArg;
        }

        public void setItems(List<Object> setterArg) {
            items = setterArg;
        }

        public void setFlag(Boolean setterArg) {
            flag = setterArg;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }
    }

    /**
     * One required list of file maps, the reply of pickFiles.
     */
    public static final class FilesWrapper {
        private List<Map<Object, Object>> files;

        static FilesWrapper fromList(ArrayList<Object> list) {
            FilesWrapper result = new FilesWrapper();
            result.setFiles((List<Map<Object, Object>>) list.get(0));
            return result;
        }

        public void setFiles(List<Map<Object, Object>> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"files\" is null.");
            }
            files = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(files);
            return toListResult;
        }

        FilesWrapper() {}

        /**
         * build throws unless setFiles received a non-null list; an empty list is accepted.
         */
        public static final class Builder {
            private List<Map<Object, Object>> files;

            public FilesWrapper build() {
                FilesWrapper result = new FilesWrapper();
                result.setFiles(files);
                return result;
            }

            public Builder setFiles(List<Map<Object, Object>> setterArg) {
                files = setterArg;
                return this;
            }
        }
    }

    /**
     * Optional name at 0, optional numbers at 1 and 2, required fileTypes list at 3 and an
     * optional number at 4.
     */
    public static final class FilePickRequest {
        private String name;
        private Long firstNumber;
        private Long secondNumber;
        private List<String> fileTypes;
        private Long thirdNumber;

        static FilePickRequest fromList(ArrayList<Object> list) {
            FilePickRequest result = new FilePickRequest();
            result.setName((String) list.get(0));
            // Each number slot is widened from Integer or Long to Long independently, so one slot
            // may arrive as Integer and another as Long in the same list.
            Object firstNumber = list.get(1);
            result.setFirstNumber(firstNumber == null ? null
                    : Long.valueOf(firstNumber instanceof Integer ? ((Integer) firstNumber).intValue() : ((Long) firstNumber).longValue()));
            Object secondNumber = list.get(2);
            result.setSecondNumber(secondNumber == null ? null
                    : Long.valueOf(secondNumber instanceof Integer ? ((Integer) secondNumber).intValue() : ((Long) secondNumber).longValue()));
            result.setFileTypes((List<String>) list.get(3));
            Object thirdNumber = list.get(4);
            // Same widening with the null test reversed: a non-null Integer 10 becomes 10L, null
            // stays null.
            result.setThirdNumber(thirdNumber != null ? Long.valueOf(thirdNumber instanceof Integer ? ((Integer) thirdNumber).intValue() : ((Long) thirdNumber).longValue())
                    : null);
            return result;
        }

        /**
         * Rejects null; an empty list is accepted.
         */
        public void setFileTypes(List<String> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"fileTypes\" is null.");
            }
            fileTypes = setterArg;
        }

        /**
         * Five slots, the numbers written back as Long.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(5);
            toListResult.add(name);
            toListResult.add(firstNumber);
            toListResult.add(secondNumber);
            toListResult.add(fileTypes);
            toListResult.add(thirdNumber);
            return toListResult;
        }

        FilePickRequest() {}

        public String getName() {
            return name;
        }

        public List<String> getFileTypes() {
            return fileTypes;
        }

        public Long getThirdNumber() {
            return thirdNumber;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setSecondNumber(Long setterArg) {
            secondNumber = setterArg;
        }

        public void setFirstNumber(Long setterArg) {
            firstNumber = setterArg;
        }

        public void setThirdNumber(Long setterArg) {
            thirdNumber = setterArg;
        }
    }

    /**
     * One optional map, the reply of requestItem.
     */
    public static final class ItemResult {
        private Map<Object, Object> data;

        static ItemResult fromList(ArrayList<Object> list) {
            ItemResult result = new ItemResult();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * Optional name at 0 and optional Long at 1, the argument of requestItem.
     */
    public static final class ItemRequest {
        private String name;
        private Long number;

        static ItemRequest fromList(ArrayList<Object> list) {
            ItemRequest result = new ItemRequest();
            result.setName((String) list.get(0));
            // Integer 3 arrives and is stored as 3L; a Long is kept; null stays null.
            Object number = list.get(1);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(name);
            toListResult.add(number);
            return toListResult;
        }

        public String getName() {
            return name;
        }

        public Long getNumber() {
            return number;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }
    }

    /**
     * One optional string, the reply of processImage.
     */
    public static final class Content {
        private String value;

        static Content fromList(ArrayList<Object> list) {
            Content result = new Content();
            result.setValue((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }

        /**
         * build checks nothing; value may stay null.
         */
        public static final class Builder {
            private String value;

            public Content build() {
                Content result = new Content();
                result.setValue(value);
                return result;
            }

            public Builder setValue(String setterArg) {
                value = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional byte array; the base codec decodes a byte list from the Flutter side as byte[].
     */
    public static final class Bytes {
        private byte[] value;

        static Bytes fromList(ArrayList<Object> list) {
            Bytes result = new Bytes();
            // A value at index 0 that is not a byte[] throws ClassCastException.
            result.setValue((byte[]) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(byte[] setterArg) {
            value = setterArg;
        }
    }

    /**
     * Required filePath at index 0 and required scale at index 1.
     */
    public static final class ImageRequest {
        private String filePath;
        private Double scale;

        static ImageRequest fromList(ArrayList<Object> list) {
            ImageRequest result = new ImageRequest();
            result.setFilePath((String) list.get(0));
            // The base codec yields Double for floating-point values; an integer at index 1 would
            // decode as Integer and fail this cast with ClassCastException, so the sender must
            // send a floating-point scale.
            result.setScale((Double) list.get(1));
            return result;
        }

        public void setFilePath(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"filePath\" is null.");
            }
            filePath = setterArg;
        }

        public void setScale(Double setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"scale\" is null.");
            }
            scale = setterArg;
        }

        /**
         * Two slots, path then scale.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(filePath);
            toListResult.add(scale);
            return toListResult;
        }

        ImageRequest() {}

        public String getFilePath() {
            return filePath;
        }

        public Double getScale() {
            return scale;
        }
    }

    /**
     * One optional Boolean; a separate class from BoolValue, with a different tag in each codec
     * that knows both.
     */
    public static final class BooleanValue {
        private Boolean value;

        static BooleanValue fromList(ArrayList<Object> list) {
            BooleanValue result = new BooleanValue();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }

        /**
         * Builds without checks; value may stay null.
         */
        public static final class Builder {
            private Boolean value;

            public BooleanValue build() {
                BooleanValue result = new BooleanValue();
                result.setValue(value);
                return result;
            }

            public Builder setValue(Boolean setterArg) {
                value = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional Boolean, the synchronous return type of many HostApi and PluginHostApi calls.
     */
    public static final class BoolValue {
        private Boolean value;

        static BoolValue fromList(ArrayList<Object> list) {
            BoolValue result = new BoolValue();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }

        /**
         * Builds without checks; value may stay null.
         */
        public static final class Builder {
            private Boolean value;

            public BoolValue build() {
                BoolValue result = new BoolValue();
                result.setValue(value);
                return result;
            }

            public Builder setValue(Boolean setterArg) {
                value = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional Boolean, the argument of setEnabledFlag.
     */
    public static final class EnabledFlag {
        private Boolean value;

        static EnabledFlag fromList(ArrayList<Object> list) {
            EnabledFlag result = new EnabledFlag();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * One optional string, the argument of openRoute.
     */
    public static final class Route {
        private String value;

        static Route fromList(ArrayList<Object> list) {
            Route result = new Route();
            result.setValue((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }
    }

    /**
     * One optional string, sent by onNavigationBackFromWebview.
     */
    public static final class NavigationEvent {
        private String value;

        static NavigationEvent fromList(ArrayList<Object> list) {
            NavigationEvent result = new NavigationEvent();
            result.setValue((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }
    }

    /**
     * Two optional flags, sent by onChatBadgeChanged.
     */
    public static final class ChatBadge {
        private Boolean firstFlag;
        private Boolean secondFlag;

        static ChatBadge fromList(ArrayList<Object> list) {
            ChatBadge result = new ChatBadge();
            result.setFirstFlag((Boolean) list.get(0));
            result.setSecondFlag((Boolean) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(firstFlag);
            toListResult.add(secondFlag);
            return toListResult;
        }

        public void setSecondFlag(Boolean setterArg) {
            secondFlag = setterArg;
        }

        public void setFirstFlag(Boolean setterArg) {
            firstFlag = setterArg;
        }
    }

    /**
     * Optional name and optional map, sent by onPushNotificationReceive.
     */
    public static final class PushNotification {
        private String name;
        private Map<Object, Object> data;

        static PushNotification fromList(ArrayList<Object> list) {
            PushNotification result = new PushNotification();
            result.setName((String) list.get(0));
            result.setData((Map<Object, Object>) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(name);
            toListResult.add(data);
            return toListResult;
        }

        public void setName(String setterArg) {
            name = setterArg;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional string, the argument of applyKey.
     */
    public static final class KeyName {
        private String value;

        static KeyName fromList(ArrayList<Object> list) {
            KeyName result = new KeyName();
            result.setValue((String) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }
    }

    /**
     * Two optional strings, the argument of requestLink.
     */
    public static final class LinkRequest {
        private String firstValue;
        private String secondValue;

        static LinkRequest fromList(ArrayList<Object> list) {
            LinkRequest result = new LinkRequest();
            result.setFirstValue((String) list.get(0));
            result.setSecondValue((String) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(firstValue);
            toListResult.add(secondValue);
            return toListResult;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getFirstValue() {
            return firstValue;
        }

        public void setSecondValue(String setterArg) {
            secondValue = setterArg;
        }

        public void setFirstValue(String setterArg) {
            firstValue = setterArg;
        }
    }

    /**
     * Optional map at index 0 and optional string at index 1; the map comes first here.
     */
    public static final class LinkResult {
        private Map<Object, Object> data;
        private String value;

        static LinkResult fromList(ArrayList<Object> list) {
            LinkResult result = new LinkResult();
            result.setData((Map<Object, Object>) list.get(0));
            result.setValue((String) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            toListResult.add(data);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(String setterArg) {
            value = setterArg;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional map, the reply of getInfoData.
     */
    public static final class InfoData {
        private Map<Object, Object> data;

        static InfoData fromList(ArrayList<Object> list) {
            InfoData result = new InfoData();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional map, the reply of getConfigData.
     */
    public static final class ConfigData {
        private Map<Object, Object> data;

        static ConfigData fromList(ArrayList<Object> list) {
            ConfigData result = new ConfigData();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional map, the reply of getEnvironmentData.
     */
    public static final class EnvironmentData {
        private Map<Object, Object> data;

        static EnvironmentData fromList(ArrayList<Object> list) {
            EnvironmentData result = new EnvironmentData();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional map, the reply of getUserData.
     */
    public static final class UserData {
        private Map<Object, Object> data;

        static UserData fromList(ArrayList<Object> list) {
            UserData result = new UserData();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One optional map, sent by sessionEnded.
     */
    public static final class SessionEndInfo {
        private Map<Object, Object> data;

        static SessionEndInfo fromList(ArrayList<Object> list) {
            SessionEndInfo result = new SessionEndInfo();
            result.setData((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(data);
            return toListResult;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }
    }

    /**
     * One required map, sent by engineSetup.
     */
    public static final class EngineSetup {
        private Map<Object, Object> setup;

        static EngineSetup fromList(ArrayList<Object> list) {
            EngineSetup result = new EngineSetup();
            result.setSetup((Map<Object, Object>) list.get(0));
            return result;
        }

        public void setSetup(Map<Object, Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"setup\" is null.");
            }
            setup = setterArg;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(setup);
            return toListResult;
        }

        EngineSetup() {}

        /**
         * build throws unless setSetup received a non-null map.
         */
        public static final class Builder {
            private Map<Object, Object> setup;

            public EngineSetup build() {
                EngineSetup result = new EngineSetup();
                result.setSetup(setup);
                return result;
            }

            public Builder setSetup(Map<Object, Object> setterArg) {
                setup = setterArg;
                return this;
            }
        }
    }

    /**
     * One optional map, carried by PluginHostApiCodec under tag 129 and by
     * NativeChangeServiceCodec under 128.
     */
    public static final class AppContext {
        private Map<Object, Object> context;

        static AppContext fromList(ArrayList<Object> list) {
            AppContext result = new AppContext();
            result.setContext((Map<Object, Object>) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(context);
            return toListResult;
        }

        public void setContext(Map<Object, Object> setterArg) {
            context = setterArg;
        }
    }

    /**
     * One optional Boolean, returned by getReadyState.
     */
    public static final class Ready {
        private Boolean value;

        static Ready fromList(ArrayList<Object> list) {
            Ready result = new Ready();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * A NetworkRequest plus an optional map; the request is nested as a plain list inside this
     * object's list, not under its own tag.
     */
    public static final class NetworkCall {
        private NetworkRequest request;
        private Map<Object, Object> data;

        static NetworkCall fromList(ArrayList<Object> list) {
            NetworkCall result = new NetworkCall();
            // Index 0 must hold a plain list or null; a tagged NetworkRequest would decode as an
            // object and fail the ArrayList cast with ClassCastException.
            Object request = list.get(0);
            // fromList on the nested list applies NetworkRequest's own eight-slot layout.
            result.setRequest(request == null ? null : NetworkRequest.fromList((ArrayList<Object>) request));
            result.setData((Map<Object, Object>) list.get(1));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(2);
            // A null request is written as null; otherwise as its eight-slot list, which fromList
            // above turns back into a NetworkRequest.
            NetworkRequest request = this.request;
            toListResult.add(request == null ? null : request.toList());
            toListResult.add(data);
            return toListResult;
        }

        public Map<Object, Object> getData() {
            return data;
        }

        public NetworkRequest getRequest() {
            return request;
        }

        public void setData(Map<Object, Object> setterArg) {
            data = setterArg;
        }

        public void setRequest(NetworkRequest setterArg) {
            request = setterArg;
        }
    }

    /**
     * One optional Boolean, the reply of execute.
     */
    public static final class NetworkCallResult {
        private Boolean value;

        static NetworkCallResult fromList(ArrayList<Object> list) {
            NetworkCallResult result = new NetworkCallResult();
            result.setValue((Boolean) list.get(0));
            return result;
        }

        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(1);
            toListResult.add(value);
            return toListResult;
        }

        public void setValue(Boolean setterArg) {
            value = setterArg;
        }
    }

    /**
     * Twelve slots. Nine are required: url, body, biometric, userId, analyticsId, method, baseUrl,
     * authMode and headers; firstExtra, number and secondExtra at indexes 8, 9 and 10 may be null.
     */
    public static final class ApiRequest {
        private String url;
        private String body;
        private Boolean biometric;
        private String userId;
        private String analyticsId;
        private String method;
        private String baseUrl;
        private String authMode;
        private String firstExtra;
        private Long number;
        private String secondExtra;
        private List<Object> headers;

        /**
         * Setters run in index order, so the first missing required field in that order is the one
         * named by the IllegalStateException; url at index 0 is checked first.
         */
        static ApiRequest fromList(ArrayList<Object> list) {
            ApiRequest result = new ApiRequest();
            result.setUrl((String) list.get(0));
            result.setBody((String) list.get(1));
            result.setBiometric((Boolean) list.get(2));
            result.setUserId((String) list.get(3));
            result.setAnalyticsId((String) list.get(4));
            result.setMethod((String) list.get(5));
            result.setBaseUrl((String) list.get(6));
            result.setAuthMode((String) list.get(7));
            result.setFirstExtra((String) list.get(8));
            // Integer or Long is widened to Long, so Integer 30 becomes 30L; null is allowed here.
            Object number = list.get(9);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            result.setSecondExtra((String) list.get(10));
            // headers must be a non-null list; its elements are neither typed nor checked.
            result.setHeaders((List<Object>) list.get(11));
            return result;
        }

        public void setAnalyticsId(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"analyticsId\" is null.");
            }
            analyticsId = setterArg;
        }

        public void setAuthMode(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"authMode\" is null.");
            }
            authMode = setterArg;
        }

        public void setBaseUrl(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"baseUrl\" is null.");
            }
            baseUrl = setterArg;
        }

        public void setBiometric(Boolean setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"biometric\" is null.");
            }
            biometric = setterArg;
        }

        public void setBody(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"body\" is null.");
            }
            body = setterArg;
        }

        public void setHeaders(List<Object> setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"headers\" is null.");
            }
            headers = setterArg;
        }

        public void setMethod(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"method\" is null.");
            }
            method = setterArg;
        }

        public void setUrl(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"url\" is null.");
            }
            url = setterArg;
        }

        public void setUserId(String setterArg) {
            if (setterArg == null) {
                throw new IllegalStateException("Nonnull field \"userId\" is null.");
            }
            userId = setterArg;
        }

        /**
         * Headers go last at index 11, after the optional extras and number.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(12);
            toListResult.add(url);
            toListResult.add(body);
            toListResult.add(biometric);
            toListResult.add(userId);
            toListResult.add(analyticsId);
            toListResult.add(method);
            toListResult.add(baseUrl);
            toListResult.add(authMode);
            toListResult.add(firstExtra);
            toListResult.add(number);
            toListResult.add(secondExtra);
            toListResult.add(headers);
            return toListResult;
        }

        ApiRequest() {}

        public String getAuthMode() {
            return authMode;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public Boolean getBiometric() {
            return biometric;
        }

        public String getFirstExtra() {
            return firstExtra;
        }

        public String getBody() {
            return body;
        }

        public List<Object> getHeaders() {
            return headers;
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public void setFirstExtra(String setterArg) {
            firstExtra = setterArg;
        }

        public void setSecondExtra(String setterArg) {
            secondExtra = setterArg;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }
    }

    /**
     * Eight optional slots: bytes, items, firstNumber, text, two nested ResponseDetail values,
     * secondText and secondNumber.
     */
    public static final class NetworkResponse {
        private byte[] bytes;
        private List<Object> items;
        private Long firstNumber;
        private String text;
        private ResponseDetail firstDetail;
        private ResponseDetail secondDetail;
        private String secondText;
        private Long secondNumber;

        /**
         * Nothing is checked for null; decoding fails only on a value of the wrong type or on a
         * list, outer or nested, that is too short.
         */
        static NetworkResponse fromList(ArrayList<Object> list) {
            NetworkResponse result = new NetworkResponse();
            result.setBytes((byte[]) list.get(0));
            result.setItems((List<Object>) list.get(1));
            // Widened from Integer or Long, so Integer 12 becomes 12L; null stays null.
            Object firstNumber = list.get(2);
            result.setFirstNumber(firstNumber == null ? null
                    : Long.valueOf(firstNumber instanceof Integer ? ((Integer) firstNumber).intValue() : ((Long) firstNumber).longValue()));
            result.setText((String) list.get(3));
            // Each nested detail arrives as a plain list or null and is rebuilt with
            // ResponseDetail.fromList; a tagged ResponseDetail here would fail the ArrayList cast.
            Object firstDetail = list.get(4);
            result.setFirstDetail(firstDetail == null ? null : ResponseDetail.fromList((ArrayList<Object>) firstDetail));
            Object secondDetail = list.get(5);
            result.setSecondDetail(secondDetail == null ? null : ResponseDetail.fromList((ArrayList<Object>) secondDetail));
            result.setSecondText((String) list.get(6));
            Object secondNumber = list.get(7);
            // Same widening with the null test reversed.
            result.setSecondNumber(secondNumber != null ? Long.valueOf(secondNumber instanceof Integer ? ((Integer) secondNumber).intValue() : ((Long) secondNumber).longValue())
                    : null);
            return result;
        }

        /**
         * Capacity 8 matches the eight slots fromList reads.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(8);
            toListResult.add(bytes);
            toListResult.add(items);
            toListResult.add(firstNumber);
            toListResult.add(text);
            // The nested details are written as untagged four-slot lists, or null, to match what
            // fromList expects.
            ResponseDetail firstDetail = this.firstDetail;
            toListResult.add(firstDetail == null ? null : firstDetail.toList());
            ResponseDetail secondDetail = this.secondDetail;
            toListResult.add(secondDetail != null ? secondDetail.toList() : null);
            toListResult.add(secondText);
            toListResult.add(secondNumber);
            return toListResult;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public Long getSecondNumber() {
            return secondNumber;
        }

        public List<Object> getItems() {
            return items;
        }

        public String getText() {
            return text;
        }

        public Long getFirstNumber() {
            return firstNumber;
        }

        public void setSecondText(String setterArg) {
            secondText = setterArg;
        }

        public void setBytes(byte[] setterArg) {
            bytes = setterArg;
        }

        public void setFirstDetail(ResponseDetail setterArg) {
            firstDetail = setterArg;
        }

        public void setSecondNumber(Long setterArg) {
            secondNumber = setterArg;
        }

        public void setItems(List<Object> setterArg) {
            items = setterArg;
        }

        public void setSecondDetail(ResponseDetail setterArg) {
            secondDetail = setterArg;
        }

        public void setText(String setterArg) {
            text = setterArg;
        }

        public void setFirstNumber(Long setterArg) {
            firstNumber = setterArg;
        }

        /**
         * build copies all eight fields and checks none; only bytes and the two numbers have
         * builder setters, so the other fields stay null on a built response.
         */
        public static final class Builder {
            private byte[] bytes;
            private List<Object> items;
            private Long firstNumber;
            private String text;
            private ResponseDetail firstDetail;
            private ResponseDetail secondDetail;
            private String secondText;
            private Long secondNumber;

            public NetworkResponse build() {
                NetworkResponse result = new NetworkResponse();
                result.setBytes(bytes);
                result.setItems(items);
                result.setFirstNumber(firstNumber);
                result.setText(text);
                result.setFirstDetail(firstDetail);
                result.setSecondDetail(secondDetail);
                result.setSecondText(secondText);
                result.setSecondNumber(secondNumber);
                return result;
            }

            public Builder setBytes(byte[] setterArg) {
                bytes = setterArg;
                return this;
            }

            public Builder setSecondNumber(Long setterArg) {
                secondNumber = setterArg;
                return this;
            }

            public Builder setFirstNumber(Long setterArg) {
                firstNumber = setterArg;
                return this;
            }
        }
    }

    /**
     * Eight optional slots: two strings, a Long, a byte array, two flags, a third string and an
     * untyped list.
     */
    public static final class NetworkRequest {
        private String firstText;
        private String secondText;
        private Long number;
        private byte[] bytes;
        private Boolean firstFlag;
        private Boolean secondFlag;
        private String thirdText;
        private List<Object> items;

        static NetworkRequest fromList(ArrayList<Object> list) {
            NetworkRequest result = new NetworkRequest();
            result.setFirstText((String) list.get(0));
            result.setSecondText((String) list.get(1));
            // Integer or Long is widened to Long; null stays null.
            Object number = list.get(2);
            result.setNumber(number == null ? null
                    : Long.valueOf(number instanceof Integer ? ((Integer) number).intValue() : ((Long) number).longValue()));
            result.setBytes((byte[]) list.get(3));
            result.setFirstFlag((Boolean) list.get(4));
            result.setSecondFlag((Boolean) list.get(5));
            result.setThirdText((String) list.get(6));
            result.setItems((List<Object>) list.get(7));
            return result;
        }

        /**
         * Same order as fromList; this list is also what NetworkCall nests at its index 0.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(8);
            toListResult.add(firstText);
            toListResult.add(secondText);
            toListResult.add(number);
            toListResult.add(bytes);
            toListResult.add(firstFlag);
            toListResult.add(secondFlag);
            toListResult.add(thirdText);
            toListResult.add(items);
            return toListResult;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public String getThirdText() {
            return thirdText;
        }

        public List<Object> getItems() {
            return items;
        }

        public String getSecondText() {
            return secondText;
        }

        public String getFirstText() {
            return firstText;
        }

        public void setBytes(byte[] setterArg) {
            bytes = setterArg;
        }

        public void setFirstFlag(Boolean setterArg) {
            firstFlag = setterArg;
        }

        public void setThirdText(String setterArg) {
            thirdText = setterArg;
        }

        public void setItems(List<Object> setterArg) {
            items = setterArg;
        }

        public void setSecondFlag(Boolean setterArg) {
            secondFlag = setterArg;
        }

        public void setSecondText(String setterArg) {
            secondText = setterArg;
        }

        public void setNumber(Long setterArg) {
            number = setterArg;
        }

        public void setFirstText(String setterArg) {
            firstText = setterArg;
        }
    }

    /**
     * Four optional slots: string, two flags, string. Nested twice in NetworkResponse and returned
     * alone by inspect.
     */
    public static final class ResponseDetail {
        private String firstText;
        private Boolean firstFlag;
        private Boolean secondFlag;
        private String secondText;

        /**
         * No null checks; only a wrong type or a list shorter than four can fail.
         */
        static ResponseDetail fromList(ArrayList<Object> list) {
            ResponseDetail result = new ResponseDetail();
            result.setFirstText((String) list.get(0));
            result.setFirstFlag((Boolean) list.get(1));
            result.setSecondFlag((Boolean) list.get(2));
            result.setSecondText((String) list.get(3));
            return result;
        }

        /**
         * Four slots in the order fromList reads, also the form NetworkResponse nests.
         */
        ArrayList<Object> toList() {
            ArrayList<Object> toListResult = new ArrayList<>(4);
            toListResult.add(firstText);
            toListResult.add(firstFlag);
            toListResult.add(secondFlag);
            toListResult.add(secondText);
            return toListResult;
        }

        public void setFirstText(String setterArg) {
            firstText = setterArg;
        }

        public void setSecondText(String setterArg) {
            secondText = setterArg;
        }

        public void setFirstFlag(Boolean setterArg) {
            firstFlag = setterArg;
        }

        public void setSecondFlag(Boolean setterArg) {
            secondFlag = setterArg;
        }
    }

    /** Error carrying a code and details that are passed back to Flutter. */
    public static class FlutterError extends RuntimeException {
        /**
         * Placed at index 0 of the error list by wrapError.
         */
        public final String code;
        /**
         * Any value the codec can encode; placed at index 2 by wrapError.
         */
        public final Object details;

        /**
         * message goes to RuntimeException, so getMessage returns it and wrapError places it at
         * index 1.
         */
        public FlutterError(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}

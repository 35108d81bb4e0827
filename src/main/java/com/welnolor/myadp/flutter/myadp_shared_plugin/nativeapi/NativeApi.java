// The host side of the myadp_shared_plugin Pigeon API: the types that the generated channel set-up
// (AppInfoService, AuthServiceSetup, HttpServiceSetup), its replies and the app exchange with Dart,
// the host APIs that the app implements, and NativeChangeService, the calls from native to Dart.
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NativeApi {

  /** An error with a code for the Dart side; wrapError hands its code, message and details on. */
  public static class FlutterError extends RuntimeException {
    /**
     * Goes first in the [code, message, details] list that wrapError builds. In
     * NativeChangeService.call it is filled from the first element of a Dart error reply.
     */
    public final String code;
    /**
     * Third element of the error list. In NativeChangeService.call it holds whatever Dart sent in
     * that place, so it can be null or any value the codec can decode.
     */
    public final Object details;

    /**
     * The message is kept by RuntimeException and read back with getMessage. Code and details are
     * final and set only here.
     */
    public FlutterError(String code, String message, Object details) {
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /** The reply list of a failed call: [code, message, details]. */
  public static ArrayList<Object> wrapError(Throwable exception) {
    // Both branches add exactly three elements, so the returned list always has the [code,
    // message, details] shape. NativeChangeService.call expects the same shape when it reads a
    // Dart error.
    ArrayList<Object> errorList = new ArrayList<>(3);
    // A FlutterError keeps the code, message and details its thrower chose, unchanged.
    if (exception instanceof FlutterError) {
      FlutterError error = (FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other throwable is mapped by fixed rules. For new IllegalStateException("bad") the
      // code is "java.lang.IllegalStateException: bad" and the message is "IllegalStateException".
      // The details string starts "Cause: null, Stacktrace: [" and then lists the frames.
      errorList.add(exception.toString());
      errorList.add(exception.getClass().getSimpleName());
      errorList.add("Cause: " + exception.getCause() + ", Stacktrace: " + Arrays.toString(exception.getStackTrace()));
    }
    return errorList;
  }

  /**
   * Reply for the asynchronous AppInfoApi methods that hand back a value. success takes any value
   * the codec can write, and onError takes any throwable.
   */
  public interface ValueReply {
    void success(Object data);

    void onError(Throwable error);
  }

  /**
   * Reply for AppInfoApi methods that finish without a value, such as setDalnolioAccountData,
   * donateShortcut, openIngo and sendSms.
   */
  public interface VoidReply {
    void onSuccess();

    void onError(Throwable error);
  }

  /**
   * Has no success method, so doGoogleSignIn, its one user here, can report only failure through
   * it.
   */
  public interface ErrorReply {
    void onError(Throwable error);
  }

  /**
   * Typed reply used by AuthServiceApi, by HttpServiceApi, and by the NativeChangeService calls
   * that expect a Boolean or a CookieHolder back from Dart.
   */
  public interface ResultCallback<T> {
    void success(T result);

    void error(Throwable error);
  }

  /**
   * Value-less reply of AuthServiceApi.saveBiometricPreference.
   */
  public interface VoidResultCallback {
    void success();

    void error(Throwable error);
  }

  public interface Result {
    void success(Object result);

    void error(Throwable error);
  }

  /**
   * Untyped reply of NativeChangeService.openDialog. It passes on Dart's answer exactly as the
   * codec decoded it.
   */
  public interface Reply {
    void success(Object result);

    void error(Throwable error);
  }

  public interface FlutterResult<T> {
    void success(T result);

    void error(Throwable error);
  }

  /**
   * Used by engineSetup, onChatBadgeChanged and handle. onSuccess carries nothing, because those
   * calls drop the value Dart replied with.
   */
  public interface ReplyCallback {
    void onSuccess();

    void onError(Throwable error);
  }

  /**
   * Used by processDeeplink, onPushNotificationReceive, onNavigationBackFromWebview,
   * beginPerformanceTrace and dalnolioInfoChanged. success is called with no value, whatever Dart
   * answered.
   */
  public interface VoidResult {
    void success();

    void error(Throwable error);
  }

  /**
   * Used by NativeChangeService.userSessionChanged and send. onConfirmed reports only that Dart
   * replied without an error.
   */
  public interface VoidCallback {
    void onConfirmed();

    void onError(Throwable error);
  }

  /**
   * Reply of NativeChangeService.sessionEnded; success arrives as onSessionEnded.
   */
  public interface SessionEndedCallback {
    void onSessionEnded();

    void onError(Throwable error);
  }

  /**
   * Reply of launchRegistration. Its failure method is error, not onError as in ReplyCallback, so
   * the two cannot be swapped.
   */
  public interface RegistrationListener {
    void onSuccess();

    void error(Throwable error);
  }

  /**
   * The codec of every channel here: the standard values, and each data class below as its tag
   * (128 + its place in DATA_CLASSES) followed by the list of its fields in declaration order.
   */
  public static class PigeonCodec extends StandardMessageCodec {
    /**
     * The codec holds no state, so one shared instance serves every channel that
     * NativeChangeService opens.
     */
    public static final PigeonCodec INSTANCE = new PigeonCodec();

    /**
     * writeValue and readValueOfType both take field positions from this method, so the i-th
     * element of the wire list is matched to the i-th field it returns for that class. Static
     * fields are skipped. The private instance fields are made accessible so reflection can read
     * and set them. Nested builder classes are not fields and never appear.
     */
    private static List<Field> fields(Class<?> type) {
      List<Field> fields = new ArrayList<>();
      for (Field field : type.getDeclaredFields()) {
        if (!Modifier.isStatic(field.getModifiers())) {
          field.setAccessible(true);
          fields.add(field);
        }
      }
      return fields;
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // The exact runtime class is looked up in DATA_CLASSES. Null and every type outside the list
      // give -1 and fall through to the standard encoding. That covers strings, maps, lists, and
      // the bare String or Boolean arguments some methods take.
      int tag = value == null ? -1 : DATA_CLASSES.indexOf(value.getClass());
      if (tag < 0) {
        super.writeValue(stream, value);
        return;
      }
      // The type byte is 128 plus the index, so StringHolder at index 80 is written as 208. With
      // 98 classes the tags run from 128 to 225. The list can grow to 128 entries before a tag no
      // longer fits in one byte.
      stream.write(128 + tag);
      // The field values are gathered into a list, so the body right after the tag is an ordinary
      // standard-codec list.
      ArrayList<Object> list = new ArrayList<>();
      try {
        for (Field field : fields(value.getClass())) {
          list.add(field.get(value));
        }
      } catch (IllegalAccessException e) {
        // writeValue cannot throw checked exceptions, so a reflective access failure is rethrown
        // unchecked.
        throw new IllegalStateException(e);
      }
      // This calls the overridden writeValue again, and StandardMessageCodec writes each list
      // element through writeValue as well. A nested data class, such as each Cookie inside
      // CookieHolder.cookies, therefore gets its own tag.
      writeValue(stream, list);
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      // The type arrives as a signed byte: 208 is -48 here. Masking with 0xFF restores 208, and
      // subtracting 128 gives index 80, which is StringHolder.
      int tag = (type & 0xFF) - 128;
      // Type bytes below 128 give a negative tag, and tags at or past the list size fall outside
      // it. Both are left to StandardMessageCodec.
      if (tag < 0 || tag >= DATA_CLASSES.size()) {
        return super.readValueOfType(type, buffer);
      }
      // The body is the field list that writeValue wrote right after the tag.
      List<?> list = (List<?>) readValue(buffer);
      try {
        // No data class declares a constructor, so the implicit no-argument one builds an empty
        // instance before the fields are set.
        Object value = DATA_CLASSES.get(tag).getDeclaredConstructor().newInstance();
        List<Field> fields = fields(value.getClass());
        // The loop runs over the class's fields, not over the list. Extra list elements are
        // ignored, and a list shorter than the field count makes list.get throw
        // IndexOutOfBoundsException.
        for (int i = 0; i < fields.size(); i++) {
          Object item = list.get(i);
          // StandardMessageCodec reads numbers that fit in 32 bits as Integer. A Long field such
          // as LongHolder.value sent as 3 therefore arrives as Integer 3 and is widened to 3L
          // before set. Larger numbers already arrive as Long.
          if (item instanceof Integer && fields.get(i).getType() == Long.class) {
            item = ((Integer) item).longValue();
          }
          // Field.set checks only the raw type. A value of another type throws
          // IllegalArgumentException, while element types inside lists and maps are not checked at
          // all.
          fields.get(i).set(value, item);
        }
        return value;
      } catch (ReflectiveOperationException e) {
        // Reflective failures, such as a failed instantiation, are reported as a corrupted
        // message.
        throw new IllegalArgumentException("Message corrupted", e);
      }
    }
  }


  /**
   * Argument of AppInfoApi.setDalnolioAccountData: two ids and two string maps.
   * AccountVisitorState has the same four fields, and the codec tells the two apart only by tag,
   * 128 here and 129 there.
   */
  public static final class AccountVisitorOptional {
    private String visitorId;
    private String accountId;
    private Map<String, String> visitorData;
    private Map<String, String> accountData;

    public String getVisitorId() {
      return visitorId;
    }

    public void setVisitorId(String value) {
      this.visitorId = value;
    }

    public String getAccountId() {
      return accountId;
    }

    public void setAccountId(String value) {
      this.accountId = value;
    }

    public Map<String, String> getVisitorData() {
      return visitorData;
    }

    public void setVisitorData(Map<String, String> value) {
      this.visitorData = value;
    }

    public Map<String, String> getAccountData() {
      return accountData;
    }

    public void setAccountData(Map<String, String> value) {
      this.accountData = value;
    }
  }

  /**
   * Argument of AppInfoApi.setDalnolioAnalytics, which returns nothing and takes no reply. It is
   * encoded under tag 129.
   */
  public static final class AccountVisitorState {
    private String visitorId;
    private String accountId;
    private Map<String, String> visitorData;
    private Map<String, String> accountData;

    public String getVisitorId() {
      return visitorId;
    }

    public void setVisitorId(String value) {
      this.visitorId = value;
    }

    public String getAccountId() {
      return accountId;
    }

    public void setAccountId(String value) {
      this.accountId = value;
    }

    public Map<String, String> getVisitorData() {
      return visitorData;
    }

    public void setVisitorData(Map<String, String> value) {
      this.visitorData = value;
    }

    public Map<String, String> getAccountData() {
      return accountData;
    }

    public void setAccountData(Map<String, String> value) {
      this.accountData = value;
    }
  }

  /**
   * Value handed to the callback of AuthServiceApi.userSessionChanged. Its one Boolean may be
   * null.
   */
  public static final class ActionOptions {
    private Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  /**
   * Argument of AppInfoApi.openMiniApp: a url and a parameter map. The map's values may be any
   * codec value, including nested data classes, which get their own tags.
   */
  public static final class AddressRecord {
    private String url;
    private Map<String, Object> params;

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * Return type of the synchronous AppInfoApi methods, such as shareLog, backButtonAction,
   * setSettings and deleteSettings. Its flag is a boxed Boolean, so a method can return it unset.
   */
  public static final class BooleanFlag {
    private Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  /**
   * Return type of setUser, saveUserId, putCache and the other synchronous AuthServiceApi methods
   * that report a Boolean, and of HttpServiceApi.cancelHttpRequest.
   */
  public static final class BooleanHolder {
    private Boolean value;

    public Boolean getValue() {
      return value;
    }

    public void setValue(Boolean value) {
      this.value = value;
    }
  }

  /**
   * Value passed to the callback of HttpServiceApi.openDocument.
   */
  public static final class BooleanResult {
    private Boolean value;

    public Boolean getValue() {
      return value;
    }

    public void setValue(Boolean value) {
      this.value = value;
    }
  }

  public static final class BooleanValue {
    private Boolean value;

    public Boolean getValue() {
      return value;
    }

    public void setValue(Boolean value) {
      this.value = value;
    }
  }

  public static final class BytesMessage {
    private byte[] bytes;

    public byte[] getBytes() {
      return bytes;
    }

    public void setBytes(byte[] value) {
      this.bytes = value;
    }
  }

  /**
   * Argument of AppInfoApi.writeQRCode, holding one code string.
   */
  public static final class CodeHolder {
    private String code;

    public String getCode() {
      return code;
    }

    public void setCode(String value) {
      this.code = value;
    }
  }

  /**
   * Argument of AppInfoApi.launchExternalApp: a package name, a url and free-form parameters, so
   * three entries on the wire.
   */
  public static final class ConfigRecord {
    private String packageName;
    private String url;
    private Map<String, Object> params;

    public String getPackageName() {
      return packageName;
    }

    public void setPackageName(String value) {
      this.packageName = value;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * Argument of AppInfoApi.openCordovaPage. It has the same two fields as AddressRecord but its
   * own tag, so the two are not interchangeable on the wire.
   */
  public static final class ContactRecord {
    private String url;
    private Map<String, Object> params;

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * One element of CookieHolder.cookies. It is decoded under its own tag, 140, inside that list.
   */
  public static final class Cookie {
    private String name;
    private String value;

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * What Dart returns for NativeChangeService.getWebviewCookies. It is decoded under tag 141, and
   * its list holds Cookie values.
   */
  public static final class CookieHolder {
    private List<Cookie> cookies;

    public List<Cookie> getCookies() {
      return cookies;
    }

    public void setCookies(List<Cookie> value) {
      this.cookies = value;
    }
  }

  public static final class DataMap {
    private Map<String, Object> data;

    public Map<String, Object> getData() {
      return data;
    }

    public void setData(Map<String, Object> value) {
      this.data = value;
    }
  }

  /**
   * Argument of AppInfoApi.getFeatureRoute.
   */
  public static final class Deeplink2 {
    private String deeplink;

    public String getDeeplink() {
      return deeplink;
    }

    public void setDeeplink(String value) {
      this.deeplink = value;
    }
  }

  /**
   * Argument of AppInfoApi.readQRCode.
   */
  public static final class DescriptionHolder {
    private String description;

    public String getDescription() {
      return description;
    }

    public void setDescription(String value) {
      this.description = value;
    }
  }

  /**
   * Argument of NativeChangeService.openDialog: an id, a title, a message, two button texts and a
   * cancelable flag, so six entries on the wire.
   */
  public static final class DocumentResult {
    private String id;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private Boolean cancelable;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String value) {
      this.title = value;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String value) {
      this.message = value;
    }

    public String getPositiveText() {
      return positiveText;
    }

    public void setPositiveText(String value) {
      this.positiveText = value;
    }

    public String getNegativeText() {
      return negativeText;
    }

    public void setNegativeText(String value) {
      this.negativeText = value;
    }

    public Boolean getCancelable() {
      return cancelable;
    }

    public void setCancelable(Boolean value) {
      this.cancelable = value;
    }

    /**
     * Writes straight into one instance. build returns that same object each time, so a setter
     * called after build changes the result already handed out.
     */
    public static final class DocumentResultBuilder {
      private final DocumentResult built = new DocumentResult();

      public DocumentResultBuilder setId(String value) {
        built.id = value;
        return this;
      }

      public DocumentResultBuilder setTitle(String value) {
        built.title = value;
        return this;
      }

      public DocumentResultBuilder setMessage(String value) {
        built.message = value;
        return this;
      }

      public DocumentResultBuilder setPositiveText(String value) {
        built.positiveText = value;
        return this;
      }

      public DocumentResultBuilder setNegativeText(String value) {
        built.negativeText = value;
        return this;
      }

      public DocumentResultBuilder setCancelable(Boolean value) {
        built.cancelable = value;
        return this;
      }

      public DocumentResult build() {
        return built;
      }
    }
  }

  public static final class EnabledCount {
    private Boolean enabled;
    private Long count;

    public Boolean getEnabled() {
      return enabled;
    }

    public void setEnabled(Boolean value) {
      this.enabled = value;
    }

    public Long getCount() {
      return count;
    }

    public void setCount(Long value) {
      this.count = value;
    }
  }

  /**
   * Argument of AppInfoApi.selectFiles. The timestamp is a Long, so a small number Dart sends
   * arrives as Integer and the codec widens it.
   */
  public static final class FileFilterMessage {
    private String name;
    private List<String> fileTypes;
    private Long timestamp;

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public List<String> getFileTypes() {
      return fileTypes;
    }

    public void setFileTypes(List<String> value) {
      this.fileTypes = value;
    }

    public Long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(Long value) {
      this.timestamp = value;
    }
  }

  public static final class FileListMessage {
    private List<Object> files;

    public List<Object> getFiles() {
      return files;
    }

    public void setFiles(List<Object> value) {
      this.files = value;
    }

    public static final class FileListMessageBuilder {
      private final FileListMessage built = new FileListMessage();

      public FileListMessageBuilder setFiles(List<Object> value) {
        built.files = value;
        return this;
      }

      public FileListMessage build() {
        return built;
      }
    }
  }

  /**
   * Argument of AppInfoApi.uploadFiles, with eight fields and so eight wire entries. size is
   * widened from Integer like other Long fields, and the nested lists and maps are set without
   * checking their contents.
   */
  public static final class FileListRecord {
    private List<Object> tags;
    private List<Map<String, Object>> files;
    private String parentId;
    private Map<String, Object> properties;
    private String folderId;
    private List<Map<String, String>> subfolders;
    private Boolean shared;
    private Long size;

    public List<Object> getTags() {
      return tags;
    }

    public void setTags(List<Object> value) {
      this.tags = value;
    }

    public List<Map<String, Object>> getFiles() {
      return files;
    }

    public void setFiles(List<Map<String, Object>> value) {
      this.files = value;
    }

    public String getParentId() {
      return parentId;
    }

    public void setParentId(String value) {
      this.parentId = value;
    }

    public Map<String, Object> getProperties() {
      return properties;
    }

    public void setProperties(Map<String, Object> value) {
      this.properties = value;
    }

    public String getFolderId() {
      return folderId;
    }

    public void setFolderId(String value) {
      this.folderId = value;
    }

    public List<Map<String, String>> getSubfolders() {
      return subfolders;
    }

    public void setSubfolders(List<Map<String, String>> value) {
      this.subfolders = value;
    }

    public Boolean getShared() {
      return shared;
    }

    public void setShared(Boolean value) {
      this.shared = value;
    }

    public Long getSize() {
      return size;
    }

    public void setSize(Long value) {
      this.size = value;
    }
  }

  /**
   * Argument of AuthServiceApi.setFindMeClient: a flag and a list of strings.
   */
  public static final class FlagAndTextsMessage {
    private Boolean flag;
    private List<String> texts;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }

    public List<String> getTexts() {
      return texts;
    }

    public void setTexts(List<String> value) {
      this.texts = value;
    }
  }

  public static final class FlagMessage {
    private Boolean isEnabled;

    public Boolean getIsEnabled() {
      return isEnabled;
    }

    public void setIsEnabled(Boolean value) {
      this.isEnabled = value;
    }
  }

  /**
   * Argument of AppInfoApi.deleteCacheAction: a name and two boxed flags that may be null.
   */
  public static final class FlagRecord {
    private String name;
    private Boolean verified;
    private Boolean active;

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public Boolean getVerified() {
      return verified;
    }

    public void setVerified(Boolean value) {
      this.verified = value;
    }

    public Boolean getActive() {
      return active;
    }

    public void setActive(Boolean value) {
      this.active = value;
    }
  }

  /**
   * Argument of AppInfoApi.showFlutter, which answers synchronously with a BooleanFlag.
   */
  public static final class FlagResponse {
    private Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  /**
   * Argument of AppInfoApi.setFlutterContext. Unlike HttpRequest.headers, its values are untyped
   * Objects.
   */
  public static final class HeaderMap {
    private Map<String, Object> headers;

    public Map<String, Object> getHeaders() {
      return headers;
    }

    public void setHeaders(Map<String, Object> value) {
      this.headers = value;
    }
  }

  /**
   * Argument of HttpServiceApi.authHttpRequest, with eight fields. The answer comes back through
   * the ResultCallback as an HttpResponse.
   */
  public static final class HttpRequest {
    private String url;
    private String method;
    private String body;
    private Map<String, String> headers;
    private Boolean biometric;
    private String callId;
    private String userId;
    private String authMode;

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    public String getMethod() {
      return method;
    }

    public void setMethod(String value) {
      this.method = value;
    }

    public String getBody() {
      return body;
    }

    public void setBody(String value) {
      this.body = value;
    }

    public Map<String, String> getHeaders() {
      return headers;
    }

    public void setHeaders(Map<String, String> value) {
      this.headers = value;
    }

    public Boolean getBiometric() {
      return biometric;
    }

    public void setBiometric(Boolean value) {
      this.biometric = value;
    }

    public String getCallId() {
      return callId;
    }

    public void setCallId(String value) {
      this.callId = value;
    }

    public String getUserId() {
      return userId;
    }

    public void setUserId(String value) {
      this.userId = value;
    }

    public String getAuthMode() {
      return authMode;
    }

    public void setAuthMode(String value) {
      this.authMode = value;
    }
  }

  /**
   * Value handed to the callbacks of httpRequest and authHttpRequest. It is encoded to Dart under
   * tag 156 as a list of status, data, headers and duration.
   */
  public static final class HttpResponse {
    private Long status;
    private byte[] data;
    private Map<String, String> headers;
    private Long duration;

    public Long getStatus() {
      return status;
    }

    public void setStatus(Long value) {
      this.status = value;
    }

    public byte[] getData() {
      return data;
    }

    public void setData(byte[] value) {
      this.data = value;
    }

    public Map<String, String> getHeaders() {
      return headers;
    }

    public void setHeaders(Map<String, String> value) {
      this.headers = value;
    }

    public Long getDuration() {
      return duration;
    }

    public void setDuration(Long value) {
      this.duration = value;
    }

    /**
     * Same pattern as DocumentResultBuilder: there is one instance, and every build call returns
     * it.
     */
    public static final class HttpResponseBuilder {
      private final HttpResponse built = new HttpResponse();

      public HttpResponseBuilder withStatus(Long value) {
        built.status = value;
        return this;
      }

      public HttpResponseBuilder withData(byte[] value) {
        built.data = value;
        return this;
      }

      public HttpResponseBuilder withHeaders(Map<String, String> value) {
        built.headers = value;
        return this;
      }

      public HttpResponseBuilder withDuration(Long value) {
        built.duration = value;
        return this;
      }

      public HttpResponse build() {
        return built;
      }
    }
  }

  /**
   * Argument of httpRequest and checkHttpRequestCache: an id, a path, body bytes, an error list
   * and an error code.
   */
  public static final class HttpResult {
    private String id;
    private String path;
    private byte[] data;
    private List<Object> errors;
    private String errorCode;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }

    public String getPath() {
      return path;
    }

    public void setPath(String value) {
      this.path = value;
    }

    public byte[] getData() {
      return data;
    }

    public void setData(byte[] value) {
      this.data = value;
    }

    public List<Object> getErrors() {
      return errors;
    }

    public void setErrors(List<Object> value) {
      this.errors = value;
    }

    public String getErrorCode() {
      return errorCode;
    }

    public void setErrorCode(String value) {
      this.errorCode = value;
    }
  }

  /**
   * Argument of AppInfoApi.deleteScheduledNotification.
   */
  public static final class IdHolder {
    private String id;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }
  }

  /**
   * Argument of AppInfoApi.getSettings, which returns its answer synchronously in an
   * OptionalHolder2.
   */
  public static final class KeyListQuery {
    private List<String> keys;

    public List<String> getKeys() {
      return keys;
    }

    public void setKeys(List<String> value) {
      this.keys = value;
    }
  }

  /**
   * Argument of AppInfoApi.deleteInMemoryStore, which takes no reply.
   */
  public static final class KeyParam {
    private String key;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }
  }

  /**
   * Argument of AppInfoApi.getInMemoryStore. It has the same single key field as KeyParam and is
   * told apart only by tag.
   */
  public static final class KeyQuery {
    private String key;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }
  }

  /**
   * Argument of AuthServiceApi.putCache: key, value, flag and timestamp. The timestamp is widened
   * from Integer on decode when Dart sends a small number.
   */
  public static final class KeyValueFlagTimestampMessage {
    private String key;
    private String value;
    private Boolean flag;
    private Long timestamp;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }

    public Long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(Long value) {
      this.timestamp = value;
    }
  }

  /**
   * Argument of AppInfoApi.setInMemoryStore, which returns nothing and takes no reply.
   */
  public static final class KeyValueRecord {
    private String key;
    private String value;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of AppInfoApi.liveAgentChatMessage. It has the same fields as KeyValueRecord under a
   * different tag, 164 instead of 163.
   */
  public static final class KeyValueRecord2 {
    private String key;
    private String value;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of AppInfoApi.deleteSettings, which answers synchronously with a BooleanFlag.
   */
  public static final class KeysRequest {
    private List<String> keys;

    public List<String> getKeys() {
      return keys;
    }

    public void setKeys(List<String> value) {
      this.keys = value;
    }
  }

  /**
   * Argument of AuthServiceApi.getCache, which returns a StringHolder.
   */
  public static final class LabelEnabledMessage {
    private String label;
    private Boolean enabled;

    public String getLabel() {
      return label;
    }

    public void setLabel(String value) {
      this.label = value;
    }

    public Boolean getEnabled() {
      return enabled;
    }

    public void setEnabled(Boolean value) {
      this.enabled = value;
    }
  }

  /**
   * Argument of AppInfoApi.getBankRouting.
   */
  public static final class LabelHolder {
    private String label;

    public String getLabel() {
      return label;
    }

    public void setLabel(String value) {
      this.label = value;
    }
  }

  /**
   * Argument of AppInfoApi.setStatusBar.
   */
  public static final class LightState {
    private Boolean light;

    public Boolean getLight() {
      return light;
    }

    public void setLight(Boolean value) {
      this.light = value;
    }
  }

  /**
   * Argument of AppInfoApi.scheduleNotification. time is a Long that the codec widens when it
   * arrives as Integer.
   */
  public static final class LinkInfo {
    private String id;
    private String title;
    private String body;
    private String link;
    private Long time;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String value) {
      this.title = value;
    }

    public String getBody() {
      return body;
    }

    public void setBody(String value) {
      this.body = value;
    }

    public String getLink() {
      return link;
    }

    public void setLink(String value) {
      this.link = value;
    }

    public Long getTime() {
      return time;
    }

    public void setTime(Long value) {
      this.time = value;
    }
  }

  /**
   * Travels both ways. Native hands it to Dart through the AuthServiceApi.getUserSession callback
   * and through NativeChangeService.userSessionChanged. Dart sends it as the argument of
   * AuthServiceApi.userSessionChanged.
   */
  public static final class LoginStatusMessage {
    private Boolean loggedIn;
    private String status;

    public Boolean getLoggedIn() {
      return loggedIn;
    }

    public void setLoggedIn(Boolean value) {
      this.loggedIn = value;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String value) {
      this.status = value;
    }
  }

  /**
   * Argument of AppInfoApi.updateOtherEventsBadge and of NativeChangeService.onChatBadgeChanged,
   * encoded under tag 171. A count of 3 from Dart decodes as Integer 3 and is stored as 3L.
   */
  public static final class LongHolder {
    private Long value;

    public Long getValue() {
      return value;
    }

    public void setValue(Long value) {
      this.value = value;
    }
  }

  public static final class MapConfigMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  /**
   * Used by AuthServiceApi.getUser and setUser, by HttpServiceApi.getInfo and by
   * NativeChangeService.onPushNotificationReceive.
   */
  public static final class MapHolder {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  public static final class MapMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  public static final class MapMetadataMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  public static final class MapOptionsMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  public static final class MapRequestMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  /**
   * Argument of NativeChangeService.handle, sent on the appContextChanged channel.
   */
  public static final class MapResult {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
      return map;
    }

    public void setMap(Map<String, Object> value) {
      this.map = value;
    }
  }

  public static final class MapStringMessage {
    private Map<Object, Object> extras;

    public Map<Object, Object> getExtras() {
      return extras;
    }

    public void setExtras(Map<Object, Object> value) {
      this.extras = value;
    }
  }

  /**
   * Argument of NativeChangeService.send, sent on the onLiveAgentMessage channel: text, type and
   * two maps.
   */
  public static final class MapTextResult {
    private String text;
    private String type;
    private Map<String, Object> map;
    private Map<String, Object> params;

    public String getText() {
      return text;
    }

    public void setText(String value) {
      this.text = value;
    }

    public String getType() {
      return type;
    }

    public void setType(String value) {
      this.type = value;
    }

    public Map<String, Object> getMap() {
      return map;
    }

    public void setMap(Map<String, Object> value) {
      this.map = value;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * Argument of AuthServiceApi.setServerSession.
   */
  public static final class MapValueMessage {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  /**
   * Value given to the callback of HttpServiceApi.checkHttpRequestCache: a cached flag and a
   * message.
   */
  public static final class MessageInfo {
    private Boolean cached;
    private String message;

    public Boolean getCached() {
      return cached;
    }

    public void setCached(Boolean value) {
      this.cached = value;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String value) {
      this.message = value;
    }
  }

  /**
   * Argument of AppInfoApi.startChat.
   */
  public static final class MessageRecord {
    private String text;
    private Map<String, Object> params;

    public String getText() {
      return text;
    }

    public void setText(String value) {
      this.text = value;
    }

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * Argument of AuthServiceApi.saveBiometricPreference, which answers through a
   * VoidResultCallback.
   */
  public static final class NameEnabledMessage {
    private String name;
    private Boolean enabled;

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public Boolean getEnabled() {
      return enabled;
    }

    public void setEnabled(Boolean value) {
      this.enabled = value;
    }
  }

  /**
   * Argument of AppInfoApi.selectImage. size is a Long widened from Integer on decode.
   */
  public static final class NamedSizeMessage {
    private String name;
    private Long size;

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public Long getSize() {
      return size;
    }

    public void setSize(Long value) {
      this.size = value;
    }
  }

  public static final class NativeResponse {
    private Long status;
    private String statusText;
    private List<Map<String, String>> headers;
    private byte[] data;
    private Long duration;

    public Long getStatus() {
      return status;
    }

    public void setStatus(Long value) {
      this.status = value;
    }

    public String getStatusText() {
      return statusText;
    }

    public void setStatusText(String value) {
      this.statusText = value;
    }

    public List<Map<String, String>> getHeaders() {
      return headers;
    }

    public void setHeaders(List<Map<String, String>> value) {
      this.headers = value;
    }

    public byte[] getData() {
      return data;
    }

    public void setData(byte[] value) {
      this.data = value;
    }

    public Long getDuration() {
      return duration;
    }

    public void setDuration(Long value) {
      this.duration = value;
    }
  }

  public static final class NullableFlag {
    private Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  /**
   * Argument of AppInfoApi.sendOffers.
   */
  public static final class OfferHolder {
    private Map<String, Object> offer;

    public Map<String, Object> getOffer() {
      return offer;
    }

    public void setOffer(Map<String, Object> value) {
      this.offer = value;
    }
  }

  public static final class OptionalFlag {
    private Boolean flag;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  /**
   * Return value of AppInfoApi.getSettings.
   */
  public static final class OptionalHolder2 {
    private Map<String, Object> values;

    public Map<String, Object> getValues() {
      return values;
    }

    public void setValues(Map<String, Object> value) {
      this.values = value;
    }
  }

  /**
   * Argument of AppInfoApi.setOrientation. The orientation is a free string that nothing here
   * checks.
   */
  public static final class OrientationHolder {
    private String orientation;

    public String getOrientation() {
      return orientation;
    }

    public void setOrientation(String value) {
      this.orientation = value;
    }
  }

  /**
   * Argument of AppInfoApi.sendFeatureFlags, which returns nothing and takes no reply.
   */
  public static final class ParamsMap {
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
      return params;
    }

    public void setParams(Map<String, Object> value) {
      this.params = value;
    }
  }

  /**
   * Argument of AppInfoApi.showExternalSSO.
   */
  public static final class PayloadRecord {
    private String title;
    private String subtitle;

    public String getTitle() {
      return title;
    }

    public void setTitle(String value) {
      this.title = value;
    }

    public String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(String value) {
      this.subtitle = value;
    }
  }

  /**
   * Argument of AppInfoApi.sendSms: a list of recipients and one message.
   */
  public static final class RecipientInfo {
    private List<String> recipients;
    private String message;

    public List<String> getRecipients() {
      return recipients;
    }

    public void setRecipients(List<String> value) {
      this.recipients = value;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String value) {
      this.message = value;
    }
  }

  /**
   * Held in StatusMapResult.status. It is written inside the outer list under its own tag, 195,
   * and decoded the same way.
   */
  public static final class RecordEntry {
    private String code;
    private Long id;

    public String getCode() {
      return code;
    }

    public void setCode(String value) {
      this.code = value;
    }

    public Long getId() {
      return id;
    }

    public void setId(Long value) {
      this.id = value;
    }

    /**
     * Same single-instance pattern as the other builders here.
     */
    public static final class RecordEntryBuilder {
      private final RecordEntry built = new RecordEntry();

      public RecordEntryBuilder withCode(String value) {
        built.code = value;
        return this;
      }

      public RecordEntryBuilder withId(Long value) {
        built.id = value;
        return this;
      }

      public RecordEntry build() {
        return built;
      }
    }
  }

  /**
   * Argument of AuthServiceApi.fetchUser, whose callback receives a SuccessMapResult.
   */
  public static final class ReferenceHolder {
    private String reference;

    public String getReference() {
      return reference;
    }

    public void setReference(String value) {
      this.reference = value;
    }
  }

  /**
   * Argument of AuthServiceApi.launchQuickClock.
   */
  public static final class RequestedOnAppLaunchMessage {
    private Boolean requestedOnAppLaunch;

    public Boolean getRequestedOnAppLaunch() {
      return requestedOnAppLaunch;
    }

    public void setRequestedOnAppLaunch(Boolean value) {
      this.requestedOnAppLaunch = value;
    }
  }

  /**
   * Value given to the callbacks of loginWithUserPassword, loginWithBiometric and signUp.
   */
  public static final class ResultWithFlagMessage {
    private Boolean flag;
    private String message;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }

    public String getMessage() {
      return message;
    }

    public void setMessage(String value) {
      this.message = value;
    }
  }

  public static final class ResultWrapper {
    private Map<String, Object> response;

    public Map<String, Object> getResponse() {
      return response;
    }

    public void setResponse(Map<String, Object> value) {
      this.response = value;
    }

    public static final class ResultWrapperBuilder {
      private final ResultWrapper built = new ResultWrapper();

      public ResultWrapperBuilder setResponse(Map<String, Object> value) {
        built.response = value;
        return this;
      }

      public ResultWrapper build() {
        return built;
      }
    }
  }

  /**
   * Argument of getImageFromFile and getDataURLFromFile. scale is a Double, and the codec widens
   * only Integer to Long, so an Integer in that place makes Field.set throw.
   */
  public static final class ScaledFileMessage {
    private String path;
    private Double scale;

    public String getPath() {
      return path;
    }

    public void setPath(String value) {
      this.path = value;
    }

    public Double getScale() {
      return scale;
    }

    public void setScale(Double value) {
      this.scale = value;
    }
  }

  /**
   * Argument of AppInfoApi.setSettings. Both keys and values of the map are untyped Objects.
   */
  public static final class SettingsHolder {
    private Map<Object, Object> settings;

    public Map<Object, Object> getSettings() {
      return settings;
    }

    public void setSettings(Map<Object, Object> value) {
      this.settings = value;
    }
  }

  /**
   * Argument of HttpServiceApi.openDocument: a url and string headers.
   */
  public static final class SetupEnvelope {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }

    public Map<String, String> getHeaders() {
      return headers;
    }

    public void setHeaders(Map<String, String> value) {
      this.headers = value;
    }
  }

  /**
   * Argument of AppInfoApi.donateShortcut.
   */
  public static final class ShortcutInfo2 {
    private String id;
    private String title;
    private String url;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String value) {
      this.title = value;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }
  }

  /**
   * Argument of AppInfoApi.openIngo, carrying one token string.
   */
  public static final class SsoCredentials {
    private String token;

    public String getToken() {
      return token;
    }

    public void setToken(String value) {
      this.token = value;
    }
  }

  /**
   * Argument of AuthServiceApi.signUp.
   */
  public static final class SsrUrlMessage {
    private String url;

    public String getUrl() {
      return url;
    }

    public void setUrl(String value) {
      this.url = value;
    }
  }

  /**
   * Argument of AppInfoApi.fetchServerSession.
   */
  public static final class StateMap {
    private Map<String, Object> state;

    public Map<String, Object> getState() {
      return state;
    }

    public void setState(Map<String, Object> value) {
      this.state = value;
    }
  }

  public static final class StatusMapResult {
    private RecordEntry status;
    private Map<String, Object> data;

    public RecordEntry getStatus() {
      return status;
    }

    public void setStatus(RecordEntry value) {
      this.status = value;
    }

    public Map<String, Object> getData() {
      return data;
    }

    public void setData(Map<String, Object> value) {
      this.data = value;
    }

    public static final class StatusMapResultBuilder {
      private final StatusMapResult built = new StatusMapResult();

      public StatusMapResultBuilder withStatus(RecordEntry value) {
        built.status = value;
        return this;
      }

      public StatusMapResultBuilder withData(Map<String, Object> value) {
        built.data = value;
        return this;
      }

      public StatusMapResult build() {
        return built;
      }
    }
  }

  /**
   * Shared by many calls. It is returned by getUserId, getCache and getInMemoryStore, and sent by
   * engineSetup, closeDialog, sessionEnded and other NativeChangeService calls. Its tag is 208.
   */
  public static final class StringHolder {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of NativeChangeService.processDeeplink: a key and string properties.
   */
  public static final class StringMapMessage {
    private String key;
    private Map<String, String> properties;

    public String getKey() {
      return key;
    }

    public void setKey(String value) {
      this.key = value;
    }

    public Map<String, String> getProperties() {
      return properties;
    }

    public void setProperties(Map<String, String> value) {
      this.properties = value;
    }
  }

  public static final class StringMessage {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of AppInfoApi.getStrings.
   */
  public static final class StringPairMessage {
    private String first;
    private String second;

    public String getFirst() {
      return first;
    }

    public void setFirst(String value) {
      this.first = value;
    }

    public String getSecond() {
      return second;
    }

    public void setSecond(String value) {
      this.second = value;
    }
  }

  /**
   * Argument of isExternalAppInstalled, installExternalApp and canLaunchExternalApp.
   */
  public static final class StringQuad {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public String getFirst() {
      return first;
    }

    public void setFirst(String value) {
      this.first = value;
    }

    public String getSecond() {
      return second;
    }

    public void setSecond(String value) {
      this.second = value;
    }

    public String getThird() {
      return third;
    }

    public void setThird(String value) {
      this.third = value;
    }

    public String getFourth() {
      return fourth;
    }

    public void setFourth(String value) {
      this.fourth = value;
    }
  }

  /**
   * Returned by AppInfoApi.fetchDalnolioInfo and sent by NativeChangeService.dalnolioInfoChanged.
   * It has the same four fields as StringQuad under a different tag.
   */
  public static final class StringQuadResult {
    private String first;
    private String second;
    private String third;
    private String fourth;

    public String getFirst() {
      return first;
    }

    public void setFirst(String value) {
      this.first = value;
    }

    public String getSecond() {
      return second;
    }

    public void setSecond(String value) {
      this.second = value;
    }

    public String getThird() {
      return third;
    }

    public void setThird(String value) {
      this.third = value;
    }

    public String getFourth() {
      return fourth;
    }

    public void setFourth(String value) {
      this.fourth = value;
    }
  }

  /**
   * Argument of AppInfoApi.routeToCanonical.
   */
  public static final class StringResponse {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of AuthServiceApi.resetBiometricCache.
   */
  public static final class StringValueMessage {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  /**
   * Argument of AppInfoApi.shareLog.
   */
  public static final class StringValueMessage2 {
    private String value;

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }
  }

  public static final class SuccessAmountsResult {
    private Boolean success;
    private Map<String, Object> amounts;

    public Boolean getSuccess() {
      return success;
    }

    public void setSuccess(Boolean value) {
      this.success = value;
    }

    public Map<String, Object> getAmounts() {
      return amounts;
    }

    public void setAmounts(Map<String, Object> value) {
      this.amounts = value;
    }
  }

  /**
   * Value given to the callback of AuthServiceApi.fetchUser.
   */
  public static final class SuccessMapResult {
    private Boolean success;
    private Map<String, Object> map;

    public Boolean getSuccess() {
      return success;
    }

    public void setSuccess(Boolean value) {
      this.success = value;
    }

    public Map<String, Object> getMap() {
      return map;
    }

    public void setMap(Map<String, Object> value) {
      this.map = value;
    }
  }

  public static final class TaggedRecord {
    private Boolean flag;
    private String name;

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }

    public String getName() {
      return name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public static final class Builder {
      private final TaggedRecord built = new TaggedRecord();

      public Builder setFlag(Boolean value) {
        built.flag = value;
        return this;
      }

      public Builder setName(String value) {
        built.name = value;
        return this;
      }

      public TaggedRecord build() {
        return built;
      }
    }
  }

  /**
   * Argument of AuthServiceApi.deleteCache.
   */
  public static final class TitleVisibleMessage {
    private String title;
    private Boolean visible;

    public String getTitle() {
      return title;
    }

    public void setTitle(String value) {
      this.title = value;
    }

    public Boolean getVisible() {
      return visible;
    }

    public void setVisible(Boolean value) {
      this.visible = value;
    }
  }

  /**
   * Argument of AuthServiceApi.getBiometricStatus.
   */
  public static final class TokenMessage {
    private String token;

    public String getToken() {
      return token;
    }

    public void setToken(String value) {
      this.token = value;
    }
  }

  /**
   * Argument of deleteNotification and markReadNotification: an id and a flag.
   */
  public static final class ToggleRecord {
    private String id;
    private Boolean flag;

    public String getId() {
      return id;
    }

    public void setId(String value) {
      this.id = value;
    }

    public Boolean getFlag() {
      return flag;
    }

    public void setFlag(Boolean value) {
      this.flag = value;
    }
  }

  public static final class TripleTextResult {
    private String text;
    private String format;
    private String error;

    public String getText() {
      return text;
    }

    public void setText(String value) {
      this.text = value;
    }

    public String getFormat() {
      return format;
    }

    public void setFormat(String value) {
      this.format = value;
    }

    public String getError() {
      return error;
    }

    public void setError(String value) {
      this.error = value;
    }

    public static final class TripleTextResultBuilder {
      private final TripleTextResult built = new TripleTextResult();

      public TripleTextResultBuilder setText(String value) {
        built.text = value;
        return this;
      }

      public TripleTextResultBuilder setFormat(String value) {
        built.format = value;
        return this;
      }

      public TripleTextResultBuilder setError(String value) {
        built.error = value;
        return this;
      }

      public TripleTextResult build() {
        return built;
      }
    }
  }

  public static final class TypeIdentifier {
    private String type;
    private String identifier;

    public String getType() {
      return type;
    }

    public void setType(String value) {
      this.type = value;
    }

    public String getIdentifier() {
      return identifier;
    }

    public void setIdentifier(String value) {
      this.identifier = value;
    }
  }

  /**
   * Argument of loginWithUserPassword and loginWithBiometric. User, password and the biometric
   * flag travel as three plain list entries.
   */
  public static final class UserInteractionMessage {
    private String user;
    private String password;
    private Boolean biometric;

    public String getUser() {
      return user;
    }

    public void setUser(String value) {
      this.user = value;
    }

    public String getPassword() {
      return password;
    }

    public void setPassword(String value) {
      this.password = value;
    }

    public Boolean getBiometric() {
      return biometric;
    }

    public void setBiometric(Boolean value) {
      this.biometric = value;
    }
  }

  /**
   * A class's index here is its wire tag minus 128, used by both writeValue and readValueOfType.
   * Inserting, removing or reordering an entry shifts the tag of every later class, and the Dart
   * side must use the same order. The 98 entries give tags 128 to 225.
   */
  static final List<Class<?>> DATA_CLASSES = Arrays.asList(
      AccountVisitorOptional.class,
      AccountVisitorState.class,
      ActionOptions.class,
      AddressRecord.class,
      BooleanFlag.class,
      BooleanHolder.class,
      BooleanResult.class,
      BooleanValue.class,
      BytesMessage.class,
      CodeHolder.class,
      ConfigRecord.class,
      ContactRecord.class,
      Cookie.class,
      CookieHolder.class,
      DataMap.class,
      Deeplink2.class,
      DescriptionHolder.class,
      DocumentResult.class,
      EnabledCount.class,
      FileFilterMessage.class,
      FileListMessage.class,
      FileListRecord.class,
      FlagAndTextsMessage.class,
      FlagMessage.class,
      FlagRecord.class,
      FlagResponse.class,
      HeaderMap.class,
      HttpRequest.class,
      HttpResponse.class,
      HttpResult.class,
      IdHolder.class,
      KeyListQuery.class,
      KeyParam.class,
      KeyQuery.class,
      KeyValueFlagTimestampMessage.class,
      KeyValueRecord.class,
      KeyValueRecord2.class,
      KeysRequest.class,
      LabelEnabledMessage.class,
      LabelHolder.class,
      LightState.class,
      LinkInfo.class,
      LoginStatusMessage.class,
      LongHolder.class,
      MapConfigMessage.class,
      MapHolder.class,
      MapMessage.class,
      MapMetadataMessage.class,
      MapOptionsMessage.class,
      MapRequestMessage.class,
      MapResult.class,
      MapStringMessage.class,
      MapTextResult.class,
      MapValueMessage.class,
      MessageInfo.class,
      MessageRecord.class,
      NameEnabledMessage.class,
      NamedSizeMessage.class,
      NativeResponse.class,
      NullableFlag.class,
      OfferHolder.class,
      OptionalFlag.class,
      OptionalHolder2.class,
      OrientationHolder.class,
      ParamsMap.class,
      PayloadRecord.class,
      RecipientInfo.class,
      RecordEntry.class,
      ReferenceHolder.class,
      RequestedOnAppLaunchMessage.class,
      ResultWithFlagMessage.class,
      ResultWrapper.class,
      ScaledFileMessage.class,
      SettingsHolder.class,
      SetupEnvelope.class,
      ShortcutInfo2.class,
      SsoCredentials.class,
      SsrUrlMessage.class,
      StateMap.class,
      StatusMapResult.class,
      StringHolder.class,
      StringMapMessage.class,
      StringMessage.class,
      StringPairMessage.class,
      StringQuad.class,
      StringQuadResult.class,
      StringResponse.class,
      StringValueMessage.class,
      StringValueMessage2.class,
      SuccessAmountsResult.class,
      SuccessMapResult.class,
      TaggedRecord.class,
      TitleVisibleMessage.class,
      TokenMessage.class,
      ToggleRecord.class,
      TripleTextResult.class,
      TypeIdentifier.class,
      UserInteractionMessage.class);

  /** Answers the AppInfoService calls from Dart; set up with AppInfoService. */
  public interface AppInfoApi {
    /**
     * Methods that take a ValueReply, VoidReply or ErrorReply answer through it and may do so
     * after returning. Methods that return a data class answer by returning it. Void methods
     * without a reply give Dart nothing back.
     */
    void fetchServerSession(StateMap inputArg, ValueReply result);

    void openCordovaPage(ContactRecord inputArg, ValueReply result);

    void openMiniApp(AddressRecord inputArg, ValueReply result);

    void getAppContext(ValueReply result);

    void getUserProfile(ValueReply result);

    void getAppFeatures(ValueReply result);

    void getAppRecents(ValueReply result);

    void getAppFavorites(ValueReply result);

    void getStrings(StringPairMessage inputArg, ValueReply result);

    void logout(ValueReply result);

    void requestAppStoreRating(ValueReply result);

    void startChat(MessageRecord inputArg, ValueReply result);

    void liveAgentChatMessage(KeyValueRecord2 inputArg, ValueReply result);

    void closeFlutterView(ValueReply result);

    /**
     * Uses VoidReply, so it reports completion without a value.
     */
    void setDalnolioAccountData(AccountVisitorOptional inputArg, VoidReply result);

    void setStatusBar(LightState inputArg, ValueReply result);

    void setOrientation(OrientationHolder inputArg, ValueReply result);

    /**
     * getImageFromFile and getDataURLFromFile take the same ScaledFileMessage and differ only in
     * what they answer through the ValueReply.
     */
    void getImageFromFile(ScaledFileMessage inputArg, ValueReply result);

    void getDataURLFromFile(ScaledFileMessage inputArg, ValueReply result);

    void selectImage(NamedSizeMessage inputArg, ValueReply result);

    void selectFiles(FileFilterMessage inputArg, ValueReply result);

    void uploadFiles(FileListRecord inputArg, ValueReply result);

    /**
     * Synchronous: the returned BooleanFlag is the whole answer, so the work it reports on has to
     * finish before the method returns.
     */
    BooleanFlag shareLog(StringValueMessage2 inputArg);

    BooleanFlag openDebugDrawer();

    BooleanFlag disablePOC();

    BooleanFlag routeToCanonical(StringResponse inputArg);

    BooleanFlag showFlutter(FlagResponse inputArg);

    void getBananaSplit(ValueReply result);

    BooleanFlag backButtonAction();

    /**
     * Distinct from AuthServiceApi.deleteCache, which takes a TitleVisibleMessage and answers
     * synchronously with a BooleanHolder.
     */
    void deleteCacheAction(FlagRecord inputArg, ValueReply result);

    void getNotifications(ValueReply result);

    /**
     * deleteNotification and markReadNotification share ToggleRecord, so only the method tells
     * them apart.
     */
    void deleteNotification(ToggleRecord inputArg, ValueReply result);

    void markReadNotification(ToggleRecord inputArg, ValueReply result);

    void updateOtherEventsBadge(LongHolder inputArg, ValueReply result);

    void showExternalSSO(PayloadRecord inputArg, ValueReply result);

    /**
     * The external-app checks take a StringQuad, while launchExternalApp takes a ConfigRecord.
     */
    void isExternalAppInstalled(StringQuad inputArg, ValueReply result);

    void launchExternalApp(ConfigRecord inputArg, ValueReply result);

    void installExternalApp(StringQuad inputArg, ValueReply result);

    void canLaunchExternalApp(StringQuad inputArg, ValueReply result);

    BooleanFlag nativeChangeServiceReady();

    /**
     * setSettings, getSettings and deleteSettings all answer synchronously with their return
     * value.
     */
    BooleanFlag setSettings(SettingsHolder inputArg);

    OptionalHolder2 getSettings(KeyListQuery inputArg);

    BooleanFlag deleteSettings(KeysRequest inputArg);

    /**
     * Void and without a reply, like deleteInMemoryStore, openNativeAcknowledgements,
     * setDalnolioAnalytics and sendFeatureFlags.
     */
    void setInMemoryStore(KeyValueRecord inputArg);

    StringHolder getInMemoryStore(KeyQuery inputArg);

    void deleteInMemoryStore(KeyParam inputArg);

    void openNativeAcknowledgements();

    void setDalnolioAnalytics(AccountVisitorState inputArg);

    void donateShortcut(ShortcutInfo2 inputArg, VoidReply result);

    void clockPunchExecuted(VoidReply result);

    void getBankRouting(LabelHolder inputArg, ValueReply result);

    void getFeatureRoute(Deeplink2 inputArg, ValueReply result);

    void readQRCode(DescriptionHolder inputArg, ValueReply result);

    void writeQRCode(CodeHolder inputArg, ValueReply result);

    void openIngo(SsoCredentials inputArg, VoidReply result);

    void scheduleNotification(LinkInfo inputArg, ValueReply result);

    void deleteScheduledNotification(IdHolder inputArg, ValueReply result);

    /**
     * Takes a bare String rather than a data class, so the standard codec encodes it without a
     * tag.
     */
    void launchOffers(String inputArg, VoidReply result);

    void sendOffers(OfferHolder inputArg, VoidReply result);

    void setFlutterContext(HeaderMap inputArg, VoidReply result);

    void doGoogleSignIn(ErrorReply result);

    void sendSms(RecipientInfo inputArg, VoidReply result);

    void sendFeatureFlags(ParamsMap inputArg);

    void checkGeolocationStatus(ValueReply result);

    /**
     * Takes a bare Boolean, which arrives boxed and may be null.
     */
    void updateGeolocationStatus(Boolean inputArg, VoidReply result);

    void getCurrentLocation(ValueReply result);

    /**
     * Returns the same StringQuadResult type that NativeChangeService.dalnolioInfoChanged sends to
     * Dart.
     */
    StringQuadResult fetchDalnolioInfo();
  }

  /** Answers the AuthService calls from Dart; set up with AuthServiceSetup. */
  public interface AuthServiceApi {
    /**
     * Getters and setters here return their data class directly. The ResultCallback methods answer
     * later with a typed value.
     */
    MapHolder getUser();

    StringHolder getUserId();

    void fetchUser(ReferenceHolder inputArg, ResultCallback<SuccessMapResult> result);

    BooleanHolder setUser(MapHolder inputArg);

    BooleanHolder saveUserId(StringHolder inputArg);

    BooleanHolder deleteUserId();

    BooleanHolder setServerSession(MapValueMessage inputArg);

    void loginWithUserPassword(UserInteractionMessage inputArg, ResultCallback<ResultWithFlagMessage> result);

    void loginWithBiometric(UserInteractionMessage inputArg, ResultCallback<ResultWithFlagMessage> result);

    void signUp(SsrUrlMessage inputArg, ResultCallback<ResultWithFlagMessage> result);

    BooleanHolder getBiometricStatus(TokenMessage inputArg);

    void saveBiometricPreference(NameEnabledMessage inputArg, VoidResultCallback result);

    BooleanHolder resetBiometricCache(StringValueMessage inputArg);

    StringHolder getCache(LabelEnabledMessage inputArg);

    BooleanHolder putCache(KeyValueFlagTimestampMessage inputArg);

    BooleanHolder deleteCache(TitleVisibleMessage inputArg);

    BooleanHolder setFindMeClient(FlagAndTextsMessage inputArg);

    void getUserSession(ResultCallback<LoginStatusMessage> result);

    void userSessionChanged(LoginStatusMessage inputArg, ResultCallback<ActionOptions> result);

    /**
     * The one method in this interface with neither a return value nor a callback.
     */
    void launchQuickClock(RequestedOnAppLaunchMessage inputArg);
  }

  /** Answers the HttpService calls from Dart; set up with HttpServiceSetup. */
  public interface HttpServiceApi {
    /**
     * Takes an HttpResult, while authHttpRequest takes an HttpRequest. Both answer with an
     * HttpResponse through the callback.
     */
    void httpRequest(HttpResult inputArg, ResultCallback<HttpResponse> result);

    void authHttpRequest(HttpRequest inputArg, ResultCallback<HttpResponse> result);

    void openDocument(SetupEnvelope inputArg, ResultCallback<BooleanResult> result);

    /**
     * Takes the same HttpResult as httpRequest but answers with a MessageInfo.
     */
    void checkHttpRequestCache(HttpResult inputArg, ResultCallback<MessageInfo> result);

    MapHolder getInfo();

    /**
     * Takes a bare String, encoded without a tag, and answers at once with a BooleanHolder.
     */
    BooleanHolder cancelHttpRequest(String inputArg);
  }

  /** The calls from native to Dart: each sends its argument on its own channel and hands the answer on. */
  public static class NativeChangeService {
    /**
     * Every channel built in call uses this messenger, which the constructor sets once.
     */
    private final BinaryMessenger binaryMessenger;

    public NativeChangeService(BinaryMessenger argBinaryMessenger) {
      // Only stores the messenger. No channel is created until a method sends.
      this.binaryMessenger = argBinaryMessenger;
    }

    /**
     * Adapter between call and the public methods. Each public method forwards success and error
     * to its own callback type.
     */
    interface Answer {
      void success(Object value);

      void error(Throwable error);
    }

    /**
     * Sends one argument and sorts Dart's reply into success or error. Every public method below
     * goes through here.
     */
    private void call(String method, Object arg, Answer answer) {
      // The name is a fixed prefix plus the method, so engineSetup sends on
      // dev.flutter.pigeon.myadp_shared_plugin.NativeChangeService.engineSetup. A fresh channel
      // object is built for each call.
      String channelName = "dev.flutter.pigeon.myadp_shared_plugin.NativeChangeService." + method;
      // The argument travels as a one-element list, and a null argument still gives a list holding
      // null. The copy into an ArrayList hands the codec an ordinary list.
      new BasicMessageChannel<Object>(binaryMessenger, channelName, PigeonCodec.INSTANCE)
          .send(new ArrayList<>(Arrays.asList(arg)), channelReply -> {
            // The reply is the list Dart sent back, decoded by PigeonCodec, or null when nothing
            // answered.
            List<?> list = (List<?>) channelReply;
            // A null reply means no handler answered on this channel. It becomes a channel-error
            // FlutterError with empty details.
            if (list == null) {
              answer.error(new FlutterError("channel-error", "Unable to establish connection on channel: " + channelName, ""));
            } else if (list.size() > 1) {
              answer.error(new FlutterError((String) list.get(0), (String) list.get(1), list.get(2)));
            } else {
              // Otherwise the first element is the result, so [true] gives true and an empty list
              // gives null.
              answer.success(list.isEmpty() ? null : list.get(0));
            }
          });
    }

    /**
     * Dart's reply value is dropped. onSuccess only means Dart answered without an error.
     */
    public void engineSetup(StringHolder encryptionKey, ReplyCallback callback) {
      call("engineSetup", encryptionKey, new Answer() {
        @Override
        public void success(Object value) {
          callback.onSuccess();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * Sends the count wrapped in a LongHolder, tag 171.
     */
    public void onChatBadgeChanged(LongHolder count, ReplyCallback callback) {
      call("onChatBadgeChanged", count, new Answer() {
        @Override
        public void success(Object value) {
          callback.onSuccess();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * The method name and the channel name differ: this one sends on appContextChanged.
     */
    public void handle(MapResult appContext, ReplyCallback callback) {
      call("appContextChanged", appContext, new Answer() {
        @Override
        public void success(Object value) {
          callback.onSuccess();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * Same name as AuthServiceApi.userSessionChanged, but this is the native-to-Dart direction,
     * and it reports through VoidCallback.onConfirmed.
     */
    public void userSessionChanged(LoginStatusMessage session, VoidCallback callback) {
      call("userSessionChanged", session, new Answer() {
        @Override
        public void success(Object value) {
          callback.onConfirmed();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * Sends on the onLiveAgentMessage channel, not on one named send.
     */
    public void send(MapTextResult message, VoidCallback callback) {
      call("onLiveAgentMessage", message, new Answer() {
        @Override
        public void success(Object value) {
          callback.onConfirmed();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * Like the other VoidResult calls, ignores the value Dart returns.
     */
    public void processDeeplink(StringMapMessage deeplink, VoidResult callback) {
      call("processDeeplink", deeplink, new Answer() {
        @Override
        public void success(Object value) {
          callback.success();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * The notification map travels as a MapHolder, the same type getUser returns.
     */
    public void onPushNotificationReceive(MapHolder notification, VoidResult callback) {
      call("onPushNotificationReceive", notification, new Answer() {
        @Override
        public void success(Object value) {
          callback.success();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * The url travels wrapped in a StringHolder, like every StringHolder call here.
     */
    public void onNavigationBackFromWebview(StringHolder url, VoidResult callback) {
      call("onNavigationBackFromWebview", url, new Answer() {
        @Override
        public void success(Object value) {
          callback.success();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    public void beginPerformanceTrace(StringHolder name, VoidResult callback) {
      call("beginPerformanceTrace", name, new Answer() {
        @Override
        public void success(Object value) {
          callback.success();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * Sends the same StringQuadResult type that AppInfoApi.fetchDalnolioInfo returns.
     */
    public void dalnolioInfoChanged(StringQuadResult info, VoidResult callback) {
      call("dalnolioInfoChanged", info, new Answer() {
        @Override
        public void success(Object value) {
          callback.success();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * The one call whose reply value is passed on untouched. It reaches Reply.success as whatever
     * the codec decoded, which may be a data class, a standard value or null.
     */
    public void openDialog(DocumentResult dialog, Reply callback) {
      call("openDialog", dialog, new Answer() {
        @Override
        public void success(Object value) {
          callback.success(value);
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * Dart's first reply element is cast to Boolean, and a null answer passes through as null.
     */
    public void closeDialog(StringHolder id, ResultCallback<Boolean> callback) {
      call("closeDialog", id, new Answer() {
        @Override
        public void success(Object value) {
          callback.success((Boolean) value);
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * Same cast as closeDialog, on its own channel.
     */
    public void isDialogShowing(StringHolder id, ResultCallback<Boolean> callback) {
      call("isDialogShowing", id, new Answer() {
        @Override
        public void success(Object value) {
          callback.success((Boolean) value);
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * The reply is decoded as a CookieHolder under tag 141 and cast here. Its cookies list holds
     * Cookie values decoded under tag 140.
     */
    public void getWebviewCookies(StringHolder url, ResultCallback<CookieHolder> callback) {
      call("getWebviewCookies", url, new Answer() {
        @Override
        public void success(Object value) {
          callback.success((CookieHolder) value);
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }

    /**
     * The reason travels as a StringHolder, and success maps to onSessionEnded with no value.
     */
    public void sessionEnded(StringHolder reason, SessionEndedCallback callback) {
      call("sessionEnded", reason, new Answer() {
        @Override
        public void success(Object value) {
          callback.onSessionEnded();
        }

        @Override
        public void error(Throwable error) {
          callback.onError(error);
        }
      });
    }

    /**
     * Success goes to onSuccess and failure to RegistrationListener.error.
     */
    public void launchRegistration(StringHolder url, RegistrationListener callback) {
      call("launchRegistration", url, new Answer() {
        @Override
        public void success(Object value) {
          callback.onSuccess();
        }

        @Override
        public void error(Throwable error) {
          callback.error(error);
        }
      });
    }
  }
}

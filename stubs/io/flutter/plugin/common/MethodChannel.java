// Stand-in for the Flutter embedding's MethodChannel: method calls over a BinaryMessenger. A call
// travels as [method, arguments]; its answer as [value] on success, [code, message, details] on
// error, and no bytes when the method is not implemented.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike Flutter's channel, this stub does not catch a RuntimeException thrown by a handler and
 * answer it as an error; the exception reaches the sender. Calls and answers travel as plain lists
 * through StandardMessageCodec, not as Flutter's StandardMethodCodec envelopes.
 */
public class MethodChannel {
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  private final BinaryMessenger messenger;
  private final String name;
  private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void invokeMethod(String method, Object arguments) {
    invokeMethod(method, arguments, null);
  }

  public void invokeMethod(String method, Object arguments, Result callback) {
    messenger.send(name, codec.encodeMessage(new ArrayList<>(Arrays.asList(method, arguments))),
        callback == null ? null : bytes -> {
          List<?> answer = (List<?>) codec.decodeMessage(bytes);
          if (answer == null) {
            callback.notImplemented();
          } else if (answer.size() == 1) {
            callback.success(answer.get(0));
          } else {
            callback.error((String) answer.get(0), (String) answer.get(1), answer.get(2));
          }
        });
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (bytes, reply) -> {
      List<?> call = (List<?>) codec.decodeMessage(bytes);
      handler.onMethodCall(new MethodCall((String) call.get(0), call.get(1)), new Result() {
        @Override
        public void success(Object result) {
          reply.reply(codec.encodeMessage(new ArrayList<>(Arrays.asList(result))));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
          reply.reply(codec.encodeMessage(new ArrayList<>(Arrays.asList(errorCode, errorMessage, errorDetails))));
        }

        @Override
        public void notImplemented() {
          reply.reply(null);
        }
      });
    });
  }
}

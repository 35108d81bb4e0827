// Stand-in for the Flutter embedding's BinaryMessenger (the Flutter engine is not served): the
// channel messages between the platform side and the Dart side of one engine, in this process.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
  /** Answers one message; a null reply means that nobody handled it. */
  interface BinaryReply {
    void reply(ByteBuffer reply);
  }

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  void send(String channel, ByteBuffer message, BinaryReply callback);

  default void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  void setMessageHandler(String channel, BinaryMessageHandler handler);
}

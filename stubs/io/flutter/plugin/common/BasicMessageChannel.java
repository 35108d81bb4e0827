// Stand-in for the Flutter embedding's BasicMessageChannel: a named channel on a BinaryMessenger
// whose messages its codec encodes.
package io.flutter.plugin.common;

/**
 * Unlike Flutter's channel, which logs a RuntimeException thrown while decoding or handling a
 * message and answers the sender with null, this stub lets such exceptions propagate to the
 * caller.
 */
public final class BasicMessageChannel<T> {
  public interface Reply<T> {
    void reply(T reply);
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(T message) {
    send(message, null);
  }

  public void send(T message, Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : bytes -> callback.reply(codec.decodeMessage(bytes)));
  }

  public void setMessageHandler(MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null
        : (bytes, binaryReply) -> handler.onMessage(codec.decodeMessage(bytes),
            answer -> binaryReply.reply(codec.encodeMessage(answer))));
  }
}

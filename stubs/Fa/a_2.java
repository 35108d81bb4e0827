// The short name under which the generated Pigeon code calls the Flutter embedding's
// BasicMessageChannel (with e = setMessageHandler, e_2 = Reply and its a = reply); each member hands
// on to the (stand-in) embedding's class.
package Fa;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class a_2 {
  public interface e_2 {
    void a(Object reply);
  }

  public interface d_2 {
    void a(Object message, e_2 reply);
  }

  private final BasicMessageChannel<Object> channel;

  @SuppressWarnings("unchecked")
  public a_2(BinaryMessenger messenger, String name, MessageCodec<?> codec) {
    channel = new BasicMessageChannel<>(messenger, name, (MessageCodec<Object>) codec);
  }

  public void e(d_2 handler) {
    channel.setMessageHandler(handler == null ? null : (message, reply) -> handler.a(message, reply::reply));
  }
}

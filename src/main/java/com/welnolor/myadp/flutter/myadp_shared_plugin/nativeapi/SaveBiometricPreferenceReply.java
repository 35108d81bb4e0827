/*
 * Implements the void-result callback for saveBiometricPreference: success takes no value and
 * replies with a list whose only element is null, while error replies with the wrapped Throwable.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class SaveBiometricPreferenceReply implements NativeApi.VoidResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  SaveBiometricPreferenceReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  @Override
  public void success() {
    // A null at index 0 gives a successful void call the same one-element list shape as valued
    // results.
    list.add(0, null);
    reply.reply(list);
  }
}

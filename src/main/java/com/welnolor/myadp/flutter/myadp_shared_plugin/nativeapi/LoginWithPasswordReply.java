/*
 * Relays the outcome of loginWithUserPassword to Flutter: a ResultWithFlagMessage from success is
 * inserted at index 0 of the list given by the setup handler and sent, and a Throwable from error
 * is sent wrapped.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class LoginWithPasswordReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  LoginWithPasswordReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.ResultWithFlagMessage result) {
    // The setup handler passes a new empty list, so the reply list holds only this result.
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    complete((NativeApi.ResultWithFlagMessage) result);
  }
}

/*
 * Completes a signUp message: the api passes a ResultWithFlagMessage to success, which is placed
 * first in the held list and sent, or passes a Throwable to error, which is sent as
 * NativeApi.wrapError's list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class SignUpReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  SignUpReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    // error ignores the held list and replies with a freshly wrapped one.
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.ResultWithFlagMessage result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    complete((NativeApi.ResultWithFlagMessage) result);
  }
}

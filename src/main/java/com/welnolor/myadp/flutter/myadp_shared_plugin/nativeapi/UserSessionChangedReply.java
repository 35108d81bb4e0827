/*
 * Returns the api's answer to a userSessionChanged message: success casts its value to
 * ActionOptions and sends it as element 0 of the held list, and error sends the list from
 * NativeApi.wrapError.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class UserSessionChangedReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  UserSessionChangedReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.ActionOptions result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    // A result of any other type throws ClassCastException here instead of replying.
    complete((NativeApi.ActionOptions) result);
  }
}

/*
 * Sends the result of a getUserSession call back over its channel: success expects a
 * LoginStatusMessage, places it first in the held list and replies with that list; error replies
 * with the list NativeApi.wrapError builds.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class GetUserSessionReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  GetUserSessionReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.LoginStatusMessage result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    // A result that is not a LoginStatusMessage fails this cast before any reply is sent.
    complete((NativeApi.LoginStatusMessage) result);
  }
}

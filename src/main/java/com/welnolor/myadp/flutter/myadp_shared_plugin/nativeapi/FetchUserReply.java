/*
 * Completes a fetchUser message on behalf of the api: a SuccessMapResult passed to success goes
 * out as element 0 of the held list, and a Throwable passed to error goes out wrapped by
 * NativeApi.wrapError.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class FetchUserReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  FetchUserReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    // The held list is left untouched on error; a fresh wrapped list is sent instead.
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.SuccessMapResult result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    complete((NativeApi.SuccessMapResult) result);
  }
}

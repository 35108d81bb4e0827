/*
 * Answers one requestAppStoreRating call, sending an ActionOptions as [result] on success or the
 * wrapError list on error.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class RequestAppStoreRatingReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  RequestAppStoreRatingReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // A null value passes the cast and is sent as [null]; a wrong type throws here.
    onSuccess((NativeApi.ActionOptions) data);
  }

  public void onSuccess(NativeApi.ActionOptions result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

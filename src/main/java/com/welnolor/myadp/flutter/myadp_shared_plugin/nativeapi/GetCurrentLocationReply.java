/*
 * Answers one getCurrentLocation call with a SuccessAmountsResult, the same result type
 * CheckGeolocationStatusReply sends, or with the wrapError list on failure.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class GetCurrentLocationReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  GetCurrentLocationReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // Another non-null type throws here before any reply is sent.
    onSuccess((NativeApi.SuccessAmountsResult) data);
  }

  public void onSuccess(NativeApi.SuccessAmountsResult result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

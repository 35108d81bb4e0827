package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/**
 * Completes one getAppContext call. success casts data to MapResult, and another non-null type
 * throws before reply.reply runs.
 */
class GetAppContextReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  GetAppContextReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.MapResult) data);
  }

  public void onSuccess(NativeApi.MapResult result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one getAppContext call. success casts data to MapResult, and another non-null type
 * throws before reply.a runs.
 */
class GetAppContextReply implements NativeApi.ValueReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  GetAppContextReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.MapResult) data);
  }

  public void onSuccess(NativeApi.MapResult result) {
    list.add(0, result);
    reply.a(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

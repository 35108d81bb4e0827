package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one getBankRouting call. success casts data to StatusMapResult, and any other non-null
 * type throws before reply.a runs.
 */
class GetBankRoutingReply implements NativeApi.ValueReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  GetBankRoutingReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.StatusMapResult) data);
  }

  public void onSuccess(NativeApi.StatusMapResult result) {
    list.add(0, result);
    reply.a(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

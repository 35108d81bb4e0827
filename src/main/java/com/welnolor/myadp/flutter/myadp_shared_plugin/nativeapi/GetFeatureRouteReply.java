package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one getFeatureRoute call. success casts data to TypeIdentifier, and a null data is
 * sent as a null result.
 */
class GetFeatureRouteReply implements NativeApi.ValueReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  GetFeatureRouteReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.TypeIdentifier) data);
  }

  public void onSuccess(NativeApi.TypeIdentifier result) {
    list.add(0, result);
    reply.a(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

/*
 * Answers one getFeatureRoute call by sending a TypeIdentifier as [result], or the wrapError list
 * when the api calls onError.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class GetFeatureRouteReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  GetFeatureRouteReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.TypeIdentifier) data);
  }

  public void onSuccess(NativeApi.TypeIdentifier result) {
    // The handler's list arrives empty, so the reply holds just this one value.
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

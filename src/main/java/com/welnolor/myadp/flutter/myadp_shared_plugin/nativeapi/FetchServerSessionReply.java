/*
 * Answers one fetchServerSession call: success casts the api's value to DataMap, onSuccess sends
 * it as [result], and onError sends the wrapError list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class FetchServerSessionReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  FetchServerSessionReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // A wrong type throws ClassCastException back into the api's call to success.
    onSuccess((NativeApi.DataMap) data);
  }

  public void onSuccess(NativeApi.DataMap result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

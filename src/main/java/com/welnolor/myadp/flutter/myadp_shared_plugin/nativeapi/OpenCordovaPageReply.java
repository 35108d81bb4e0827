/*
 * Answers one openCordovaPage call: success casts data to BooleanFlag and onSuccess replies with
 * [result], while onError replies with the wrapError list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class OpenCordovaPageReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  OpenCordovaPageReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // A null value is sent as [null].
    onSuccess((NativeApi.BooleanFlag) data);
  }

  public void onSuccess(NativeApi.BooleanFlag result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

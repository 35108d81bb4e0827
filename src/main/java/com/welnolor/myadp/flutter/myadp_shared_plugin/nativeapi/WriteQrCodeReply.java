/*
 * Answers one writeQRCode call with a TripleTextResult, the same type ReadQrCodeReply sends, or
 * with the wrapError list on failure.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class WriteQrCodeReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  WriteQrCodeReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // Another non-null type throws ClassCastException here, and nothing is sent.
    onSuccess((NativeApi.TripleTextResult) data);
  }

  public void onSuccess(NativeApi.TripleTextResult result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

/*
 * Answers one openMiniApp call with a BooleanValue, not the BooleanFlag used by
 * OpenCordovaPageReply, or with the wrapError list on error.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class OpenMiniAppReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  OpenMiniAppReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    // Other non-null types throw here before any reply is sent.
    onSuccess((NativeApi.BooleanValue) data);
  }

  public void onSuccess(NativeApi.BooleanValue result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

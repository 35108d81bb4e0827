/*
 * Answers one uploadFiles call: success casts data to TaggedRecord, and onSuccess sends it at
 * index 0 of the handler's empty list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class UploadFilesReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  UploadFilesReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.TaggedRecord) data);
  }

  public void onSuccess(NativeApi.TaggedRecord result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    // Errors are sent as wrapError's list.
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/**
 * Completes one setDalnolioAccountData call. Success sends a single null at index 0, and onError
 * sends the wrapError list.
 */
class SetPendoAccountDataReply implements NativeApi.VoidReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  SetPendoAccountDataReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void onSuccess() {
    list.add(0, null);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

/*
 * Answers one isExternalAppInstalled call: success narrows data to NullableFlag, and onSuccess
 * sends it as the single element of the handler's list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class IsExternalAppInstalledReply implements NativeApi.ValueReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  IsExternalAppInstalledReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.NullableFlag) data);
  }

  public void onSuccess(NativeApi.NullableFlag result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void onError(Throwable error) {
    // Failures reply with wrapError's list rather than the handler's list.
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one installExternalApp call. success casts data to NullableFlag and sends it at index
 * 0, while onError wraps the error.
 */
class InstallExternalAppReply implements NativeApi.ValueReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  InstallExternalAppReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void success(Object data) {
    onSuccess((NativeApi.NullableFlag) data);
  }

  public void onSuccess(NativeApi.NullableFlag result) {
    list.add(0, result);
    reply.a(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

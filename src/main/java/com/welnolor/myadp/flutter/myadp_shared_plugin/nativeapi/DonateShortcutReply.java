package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one donateShortcut call. Success sends a list holding one null, and an error sends the
 * wrapError list.
 */
class DonateShortcutReply implements NativeApi.VoidReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  DonateShortcutReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void onSuccess() {
    list.add(0, null);
    reply.a(list);
  }

  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import java.util.ArrayList;

/**
 * Completes one doGoogleSignIn call. The only reply it sends is the wrapError list.
 */
class DoGoogleSignInReply implements NativeApi.ErrorReply {
  final ArrayList list;
  final Fa.a_2.e_2 reply;
  DoGoogleSignInReply(ArrayList list, Fa.a_2.e_2 reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.a(errorList);
  }
}

/*
 * Carries the channel reply for one doGoogleSignIn call; its only method wraps the given error
 * with NativeApi.wrapError and sends that list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

class DoGoogleSignInReply implements NativeApi.ErrorReply {
  final ArrayList list;
  final BasicMessageChannel.Reply<Object> reply;
  DoGoogleSignInReply(ArrayList list, BasicMessageChannel.Reply<Object> reply) {
    this.list = list;
    this.reply = reply;
  }
  @Override
  public void onError(Throwable error) {
    ArrayList errorList = NativeApi.wrapError(error);
    reply.reply(errorList);
  }
}

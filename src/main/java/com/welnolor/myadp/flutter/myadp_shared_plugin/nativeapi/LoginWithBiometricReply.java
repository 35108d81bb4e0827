/*
 * Holds the channel reply for a loginWithBiometric message until the api reports back: success
 * sends its ResultWithFlagMessage as element 0 of the held list, error sends the list
 * NativeApi.wrapError returns.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class LoginWithBiometricReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  LoginWithBiometricReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.ResultWithFlagMessage result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    // Unlike complete, success accepts Object, so a wrong result type only surfaces here as
    // ClassCastException.
    complete((NativeApi.ResultWithFlagMessage) result);
  }
}

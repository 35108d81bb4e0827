/*
 * Answers an authHttpRequest message once the api finishes: success sends the HttpResponse as
 * element 0 of the held list, and error sends the list from NativeApi.wrapError instead.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class AuthHttpRequestReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  AuthHttpRequestReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.HttpResponse result) {
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    // The unchecked cast throws ClassCastException if the api passes anything other than an
    // HttpResponse.
    complete((NativeApi.HttpResponse) result);
  }
}

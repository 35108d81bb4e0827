/*
 * Delivers the asynchronous result of an httpRequest message: the HttpResponse given to success
 * becomes element 0 of the list from the handler and is sent as the reply; error sends
 * NativeApi.wrapError's list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class HttpRequestReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  HttpRequestReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.HttpResponse result) {
    // The list arrives empty from the setup handler, so the response ends up as its sole element.
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    complete((NativeApi.HttpResponse) result);
  }
}

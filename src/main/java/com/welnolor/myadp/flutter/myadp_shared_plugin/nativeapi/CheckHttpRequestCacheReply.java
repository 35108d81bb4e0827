/*
 * Carries the pending reply for a checkHttpRequestCache message; the api's success puts the
 * MessageInfo at index 0 of the list supplied by the setup code and sends it, while error replies
 * with NativeApi.wrapError's list.
 */
package com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/** Generated class from Pigeon. */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression", "serial"})
class CheckHttpRequestCacheReply implements NativeApi.ResultCallback {
  final ArrayList list;
  final BasicMessageChannel.Reply reply;
  CheckHttpRequestCacheReply(ArrayList list, BasicMessageChannel.Reply reply) {
    this.list = list;
    this.reply = reply;
  }

@Override
  public void error(Throwable error) {
    ArrayList<Object> wrappedError = NativeApi.wrapError(error);
    reply.reply(wrappedError);
  }


  public void complete(NativeApi.MessageInfo result) {
    // add at index 0 on the empty list from the handler gives a one-element reply list.
    list.add(0, result);
    reply.reply(list);
  }

  @Override
  public void success(Object result) {
    complete((NativeApi.MessageInfo) result);
  }
}

package com.galratra.android.pdfviewer.repository;

import java.util.Map;

import coroutines.Continuation;

public interface PdfDataSource {
  /**
   * The String result goes to the continuation, which is why the return type is Object rather than
   * String.
   */
  Object request(String url, Map<String, String> params, Continuation<? super String> continuation);

  void evict(String url);
}

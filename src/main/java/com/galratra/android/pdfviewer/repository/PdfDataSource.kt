package com.galratra.android.pdfviewer.repository

import java.io.File

interface PdfDataSource {
  /**
   * Resolves the PDF at the url (a download with the given headers, the cache, or a file or data
   * URI) to a local file; a suspend function, so the result goes to the caller's continuation.
   */
  suspend fun request(url: String, requestHeaders: Map<String, String>): Result<File>

  fun evict(url: String)
}

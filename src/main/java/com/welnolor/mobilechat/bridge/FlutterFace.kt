/*
 * Host hook to open a document by URL, MIME type and title.
 */
package com.welnolor.mobilechat.bridge

interface FlutterFace {
    fun openDocumentRequest(url: String, mimeType: String, title: String)
}

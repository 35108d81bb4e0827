/*
 * Describes a file chosen for upload by name, path and size. createWithUri fills one from a
 * content URI's display name and size, read through the ContentResolver, and stores the URI string
 * as the path. isImage sorts files by mapping the extension to a MIME type.
 */
package com.galratra.android.models.plugin.filemanagement

import logging.Logger
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.annotation.Keep
import app.deeplink.FileHelper

@Keep
class UploadFile(
    var fileName: String,
    var filePath: String,
    var fileSize: Long = 0L,
    var name: String? = ""
) {

    fun isImage(): Boolean {
        FileHelper.getFileExtension(fileName).let { fileExtension ->
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)?.let {
                // For example, png maps to image/png, whose part before the slash is image, so the
                // result is true; unknown extensions return false.
                it.substringBefore("/")?.run {
                    return startsWith("image")
                }
            }
        }
        return false
    }

    companion object {

        private const val LOGTAG = "UploadFile"

        fun createWithUri(context: Context, uri: Uri): UploadFile? {
            // use closes the cursor whichever branch returns.
            return context.contentResolver.query(uri, null, null, null, null, null)?.use { cursor ->

                if (cursor.moveToFirst()) {
                    val displayName =
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    Logger.i(LOGTAG, "Display Name: $displayName")
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // A null SIZE means the provider does not know the size, and -1 marks that
                    // case.
                    val fileSize = if (cursor.isNull(sizeIndex)) {
                        -1L
                    } else cursor.getString(sizeIndex).toLong()
                    Logger.i(LOGTAG, "Size: $fileSize")

                    UploadFile(
                        fileName = displayName,
                        filePath = uri.toString(),
                        fileSize = fileSize,
                        name = displayName
                    )
                } else {
                    // An empty cursor yields null, as does a null cursor.
                    null
                }
            }
        }

    }
}

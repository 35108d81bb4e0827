/*
 * Assembles a multipart/form-data body in memory as a byte array, using one boundary chosen per
 * builder. Callers chain addJsonPart and addFilePart, then call build once to append the closing
 * delimiter. The request's Content-Type must carry currentBoundary so the receiver can split the
 * parts.
 */
package com.galratra.android.networking

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.Random
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

class MultipartBodyBuilder(private val context: Context) {
    private val CRLF = "\r\n" // Line separator required by multipart/form-data
    private val body = ByteArrayOutputStream()
    /**
     * nextInt(90000000) yields 0 to 89999999, so the suffix always has eight digits; for example,
     * 10000000 + 42 gives BND10000042.
     */
    private val boundary: String = "BND" + (10000000 + Random().nextInt(90000000))

    fun addJsonPart(jsonString: String): MultipartBodyBuilder {
        // A blank string adds no part. Otherwise the text is trimmed and sent as a JSON part named
        // json.
        if (!jsonString.isBlank()) {
            body.write(("--${boundary}"+CRLF).toByteArray())
            body.write(("Content-Disposition: form-data; name=\"json\"; filename=\"blob\"${CRLF}").toByteArray())
            body.write(("Content-Type: application/json${CRLF}").toByteArray())
            body.write(("${CRLF}").toByteArray())
            body.write(jsonString.trim().toString().toByteArray())
            body.write(("${CRLF}").toByteArray())
        }
        return this
    }

    fun addFilePart(
        fileName: String,
        filePath: String,
        mimeType: String,
        sendAsBase64: Boolean
    ): MultipartBodyBuilder {
        val type: MediaType = mimeType.toMediaType()
        body.write(("--$boundary").toByteArray())
        body.write(("${CRLF}").toByteArray())
        // The form field takes its name from fileName, but the filename is always blob.
        body.write(("Content-Disposition: form-data; name=\"$fileName\"; filename=\"" + "blob" + "\"").toByteArray())
        body.write(("${CRLF}").toByteArray())
        body.write(("Content-Type: $type").toByteArray())
        body.write(("${CRLF}").toByteArray())
        body.write(("${CRLF}").toByteArray())

        // The content is read fully through the content resolver. If openInputStream returns null,
        // the part is written with an empty body.
        val fileUri = Uri.parse(filePath)
        if (sendAsBase64) {
            val base64File = readUriAsBase64(context,fileUri)
            body.write(base64File.toByteArray())
            body.write(("${CRLF}").toByteArray())
        } else {
            val buffer = ByteArrayOutputStream()
            context.contentResolver.openInputStream(fileUri)?.use { inputStream ->
                buffer.write(inputStream?.readBytes())
            }
            body.write(buffer.toByteArray())
            body.write(("${CRLF}").toByteArray())
        }

        return this
    }

    fun build(): ByteArray {
        // The stream is never reset, so calling build again would append a second closing
        // delimiter.
        body.write(("--${boundary}--").toByteArray())
        body.write(("${CRLF}").toByteArray())
        return body.toByteArray()
    }

    private fun readUriAsBase64(context: Context, uri: Uri): String {
        val buffer = ByteArrayOutputStream()
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            buffer.write(inputStream?.readBytes())
        }
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP)
    }

    val currentBoundary: String
        get() = boundary
}

package app.deeplink

import android.util.Base64
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * A parsed "data:" URI (RFC 2397): its media type, the optional file name parameter and the
 * decoded bytes, base64 or percent-encoded in the given charset.
 */
class DataUri(val mimeType: String?, val fileName: String?, val bytes: ByteArray?) {
    companion object {
        @JvmStatic
        fun parse(uri: String, charset: Charset): DataUri {
            val text = uri.trim()
            require(text.startsWith("data:") && ',' in text) { "Not a data URI" }
            val header = text.substring(5, text.indexOf(','))
            val payload = text.substring(text.indexOf(',') + 1)
            val params = header.split(';')
            val base64 = params.any { it.equals("base64", ignoreCase = true) }
            val fileName = params.drop(1).firstOrNull { it.startsWith("filename=", ignoreCase = true) || it.startsWith("name=", ignoreCase = true) }
                ?.substringAfter('=')?.let { URLDecoder.decode(it, charset.name()) }
            val bytes = if (base64) Base64.decode(payload, Base64.DEFAULT) else URLDecoder.decode(payload, charset.name()).toByteArray(charset)
            return DataUri(params[0].ifBlank { null }, fileName, bytes)
        }
    }
}

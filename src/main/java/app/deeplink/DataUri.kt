/*
 * Splits a data: URI string into its type, an optional file name and its decoded bytes. parse
 * checks the scheme and finds the first comma. It reads the ';' parameters before the comma and
 * then decodes the text after it, using Android Base64 when a base64 flag is present and
 * percentDecode otherwise. percentDecode also decodes the file name.
 */
package app.deeplink

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

/**
 * A parsed "data:" URI (RFC 2397): its MIME type, the file name that a "name" or "filename"
 * parameter gives, and its bytes.
 */
class DataUri(val mimeType: String?, val fileName: String?, val bytes: ByteArray?) {

    companion object {
        /**
         * Parses "data:[<mime type>][;<name>=<value>]*[;base64],<data>". Data that is not base64
         * is percent-decoded, its other characters encoded in the given charset.
         */
        @JvmStatic
        fun parse(uri: String, charset: Charset): DataUri {
            // Both require calls throw IllegalArgumentException on malformed input.
            require(uri.startsWith("data:", ignoreCase = true)) { "not a data URI" }
            // The first comma ends the header, so later commas belong to the data.
            val comma = uri.indexOf(',')
            require(comma >= 0) { "data URI without data" }
            // Skips the five characters of "data:". For example,
            // "data:text/plain;name=a%20b.txt,x" gives ["text/plain", "name=a%20b.txt"].
            val params = uri.substring(5, comma).split(';')
            var fileName: String? = null
            var base64 = false
            // The first item is the MIME type. Unknown parameters are ignored, and a later name or
            // filename replaces an earlier one.
            for (param in params.drop(1)) {
                val pair = param.split('=', limit = 2)
                when {
                    pair.size == 1 && pair[0].equals("base64", ignoreCase = true) -> base64 = true
                    pair.size == 2 && (pair[0].equals("name", true) || pair[0].equals("filename", true)) ->
                        fileName = String(percentDecode(pair[1], charset), charset)
                }
            }
            val data = uri.substring(comma + 1)
            // The base64 text is percent-decoded first. Android Base64 throws
            // IllegalArgumentException on bad input.
            val bytes = if (base64) Base64.decode(String(percentDecode(data, charset), charset), Base64.DEFAULT)
                        else percentDecode(data, charset)
            // A blank type, as in "data:,x", becomes null.
            return DataUri(params[0].ifBlank { null }, fileName, bytes)
        }

        private fun percentDecode(text: String, charset: Charset): ByteArray {
            val out = ByteArrayOutputStream()
            var i = 0
            while (i < text.length) {
                // An escape needs two characters after '%'. A trailing "%4" or a non-hex "%zz" is
                // written as plain characters.
                val hex = if (text[i] == '%' && i + 3 <= text.length) text.substring(i + 1, i + 3).toIntOrNull(16) else null
                if (hex != null) {
                    out.write(hex)
                    i += 3
                } else {
                    // A character that is not an escape is encoded in the charset, so it may give
                    // more than one byte.
                    out.write(text[i].toString().toByteArray(charset))
                    i++
                }
            }
            return out.toByteArray()
        }
    }
}

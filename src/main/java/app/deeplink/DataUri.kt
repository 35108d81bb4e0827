package app.deeplink

import android.util.Base64
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * A parsed `data:[<media type>][;base64],<data>` URI: its media type (null when the URI names
 * none) and its decoded bytes.
 */
class DataUri(val mimeType: String?, val bytes: ByteArray?) {
    companion object {
        fun parse(uri: String, charset: Charset): DataUri {
            val text = uri.trim().removePrefix("data:")
            val comma = text.indexOf(',')
            if (comma < 0) return DataUri(null, null)
            val header = text.substring(0, comma).split(';')
            val data = text.substring(comma + 1)
            val bytes = if (header.contains("base64")) Base64.decode(data, Base64.DEFAULT)
                else URLDecoder.decode(data, charset.name()).toByteArray(charset)
            return DataUri(header[0].ifEmpty { null }, bytes)
        }
    }
}

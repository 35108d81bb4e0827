package app.deeplink

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.zip.DeflaterOutputStream
import java.util.zip.InflaterInputStream

/**
 * Utility class for compressing and decompressing data.
 */
abstract class CompressionUtils {
    companion object {
        /**
         * Compresses a string using Deflater compression algorithm.
         * @param toCompress The string to be compressed.
         * @return The compressed data as a ByteArrayOutputStream.
         */
        fun compress(toCompress: String): ByteArrayOutputStream {
            // The output is zlib format, not gzip, so FileHelper.gunzip cannot read it.
            val obj = ByteArrayOutputStream();
            val defl = DeflaterOutputStream(obj)
            val encoded: ByteArray = toCompress.toByteArray(Charset.forName("UTF-8"))
            defl.write(encoded)
            // Closing finishes the deflate stream. Reading obj before this point would miss the
            // final bytes.
            defl.close()
            return obj;
        }
        /**
         * Decompresses a compressed ByteArrayInputStream using Inflater algorithm.
         * @param compressedData The compressed data as a ByteArrayInputStream.
         * @return The decompressed string.
         */
        internal fun decompress(compressedData: ByteArrayInputStream): String? {
            val inf = InflaterInputStream(compressedData)
            // The whole decompressed text is held in memory, and corrupt input throws during
            // reading.
            val result = InputStreamReader(inf, Charset.forName("UTF-8")).readText()
            inf.close()
            return result
        }
    }
}

package app.deeplink

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.galratra.android.plugins.FileManagementPlugin
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.zip.GZIPInputStream

/**
 * Helper class for working with files and data.
 */
object FileHelper {
    /**
     * Decompresses the given gzip-compressed byte array.
     *
     * @param bs The byte array to be decompressed.
     * @return The decompressed byte array.
     */
    fun gunzip(bs: ByteArray): ByteArray {
        // Both streams are closed even if reading throws. Malformed gzip data throws an
        // IOException.
        return bs.inputStream().use { ins ->
            GZIPInputStream(ins).use {
                it.readBytes()
            }
        }
    }

    /**
     * Extracts the filename from the given file path.
     *
     * @param path The file path.
     * @return The filename without extension.
     */
    fun getFileName(path: String?): String {
        return if (path != null) {
            val file = File(path)
            // For "dir/report.tar.gz" this gives "report.tar", because only the last extension is
            // removed.
            file.nameWithoutExtension
        } else {
            ""
        }
    }

    /**
     * Extracts the file extension from the given file path.
     *
     * @param path The file path.
     * @return The file extension.
     */
    fun getFileExtension(path: String?): String {
        return if (path != null) {
            val file = File(path)
            // For "dir/report.tar.gz" this gives "gz". A name without a dot gives an empty string.
            file.extension
        } else {
            ""
        }
    }

    /**
     * Converts a file to a data URI.
     *
     * @param context The application context.
     * @param filePath The file path.
     * @param scale The scaling factor for images (optional).
     * @return The data URI representing the file.
     */
    @Throws(FileNotFoundException::class)
    fun toDataUri(
        context: Context,
        filePath: String,
        scale: Double? = null
    ): String {
        val fileUri = Uri.parse(filePath)
        // An unknown type leaves the MIME part empty, as in "data:;base64,...".
        val mimeType = context.contentResolver.getType(fileUri) ?: ""

        // A null stream gives an empty payload, while a missing file throws FileNotFoundException.
        val base64File =
            context.contentResolver.openInputStream(fileUri)?.use { ins ->
                when {
                    // Resizing happens only for image types and only when scale is given. Other
                    // files are encoded unchanged.
                    scale != null && mimeType.contains("image") -> resizeToBase64(ins, mimeType, scale)
                    else -> Base64.encodeToString(ins.readBytes(), Base64.NO_WRAP)
                }
            } ?: ""

        return "data:$mimeType;base64,$base64File"
    }

    /**
     * Reads bytes from a file.
     *
     * @param context The application context.
     * @param filePath The file path.
     * @return The byte array of the file.
     */
    fun readBytes(
        context: Context,
        filePath: String,
    ): ByteArray {
        val fileUri = Uri.parse(filePath)

        // A null stream yields an empty array rather than throwing.
        return (context.contentResolver.openInputStream(fileUri)?.use { ins ->
            ins.readBytes()
        } ?: "".toByteArray())
    }

    /**
     * Resize image to base64 with given scale
     */
    private fun resizeToBase64(ins: InputStream, mimeType: String, scale: Double): String {
        val image = BitmapFactory.decodeStream(ins) ?: return ""
        // Scale 0.5 turns a 1000x800 image into 500x400. Fractions are truncated, and no filtering
        // is applied.
        val scaledImage =
            Bitmap.createScaledBitmap(
                image,
                (image.width * scale).toInt(),
                (image.height * scale).toInt(),
                false
            )

        // Any image type other than WebP or PNG is re-encoded as JPEG.
        val format = when (mimeType) {
            "image/webp" -> Bitmap.CompressFormat.WEBP
            "image/png" -> Bitmap.CompressFormat.PNG
            else -> Bitmap.CompressFormat.JPEG
        }

        // Quality 90 affects only lossy formats, and PNG ignores it.
        return ByteArrayOutputStream().use { baos ->
            scaledImage.compress(
                format,
                90,
                baos
            )
            Base64.encodeToString(
                baos.toByteArray(),
                Base64.NO_WRAP
            )
        }
    }

    /**
     * Writes the data URI's bytes to a file in the cache's "pdfs" folder, unpacking gzip data first.
     */
    fun writeToCacheFile(context: Context, dataUri: DataUri, targetName: String? = null): File {
        // Without a file name "temp" is used, which gives an empty extension.
        val source = File(dataUri.fileName ?: "temp")
        val extension = source.extension
        val sanitizedTag = FileManagementPlugin.padFileName(source.nameWithoutExtension)

        val cacheDir = File(context.cacheDir, "pdfs")
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        // A non-blank targetName writes to that exact path and overwrites any existing file.
        // Otherwise a uniquely named temp file is created.
        val statement = if (targetName?.isNotBlank() == true) {
            resolveInside(cacheDir, targetName)
        } else {
            File.createTempFile(sanitizedTag, ".${extension}", cacheDir)
        }
        // Null bytes leave the file created but empty.
        dataUri.bytes?.let {
            // 0x1f 0x8b is the gzip header
            statement.writeBytes(if(it.size >= 2 && it.copyOfRange(0, 2).contentEquals(byteArrayOf(0x1f, 0x8b.toByte()))) this.gunzip(it) else it)
        }
        return statement
    }

    /**
     * Resolves the given name against the base folder, requiring the result to stay inside it.
     */
    private fun resolveInside(base: File, name: String): File {
        val target = File(base, name)
        val basePath = base.canonicalPath
        // Canonical paths resolve "..", so a name like "../x" is rejected. The separator suffix
        // also rejects the folder itself and a sibling such as "pdfs2".
        require(target.canonicalPath.startsWith(basePath + File.separator)) {
            "Target name must resolve inside the cache folder"
        }
        return target
    }

}

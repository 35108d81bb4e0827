/*
 * Rewrites a JPEG's Exif block with Apache Commons Imaging. writeExif starts from the image's
 * existing Exif output set, or from an empty one, and replaces each requested tag in the Exif
 * directory. It then rewrites the metadata losslessly, so the compressed image data is copied
 * unchanged into the returned array.
 */
package com.lanlazo.misnap.core

import java.io.ByteArrayOutputStream
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter
import org.apache.commons.imaging.formats.tiff.constants.TiffDirectoryType
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfo
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoAscii
import org.apache.commons.imaging.formats.tiff.taginfos.TagInfoGpsText
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet

/**
 * Writes text tags into the Exif data of a JPEG, keeping the image and its other tags.
 */
object ExifUtil {
    /** The time zone offset of the original capture time ("+00:00"). */
    val EXIF_TAG_OFFSET_TIME_ORIGINAl =
        TagInfoAscii("OffsetTimeOriginal", 0x9011, 7, TiffDirectoryType.EXIF_DIRECTORY_EXIF_IFD)

    fun writeExif(jpeg: ByteArray, tags: Map<out TagInfo, String>): ByteArray {
        // Metadata that isn't JPEG metadata, or a JPEG without Exif, falls back to a fresh output
        // set, so only the given tags are written.
        val outputSet = (Imaging.getMetadata(jpeg) as? JpegImageMetadata)?.exif?.outputSet ?: TiffOutputSet()
        val exif = outputSet.getOrCreateExifDirectory()
        // Removing each tag first keeps it from appearing twice when the image already held a
        // value for it.
        tags.forEach { (tag, value) ->
            exif.removeField(tag)
            // Only text tag kinds are accepted; any other tag throws before a byte array is
            // returned.
            when (tag) {
                is TagInfoGpsText -> exif.add(tag, value)
                is TagInfoAscii -> exif.add(tag, value)
                else -> throw IllegalArgumentException("Tag ${tag.name} does not hold text")
            }
        }
        // The input array is not modified; the rewritten JPEG is collected in a new stream.
        return ByteArrayOutputStream().also { ExifRewriter().updateExifMetadataLossless(jpeg, it, outputSet) }.toByteArray()
    }
}

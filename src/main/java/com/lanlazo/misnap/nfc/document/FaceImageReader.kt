/*
 * Buffers a face image data group and parses it with JMRTD's DG2File. read() takes the first face
 * image across all face infos and returns it as a CardHolderPhoto with a hex dump of the raw
 * bytes.
 */
package com.lanlazo.misnap.nfc.document

import org.jmrtd.lds.icao.DG2File
import org.jmrtd.lds.iso19794.FaceImageInfo
import java.io.InputStream

internal class FaceImageReader(inputStream: InputStream) {
    private val rawBytes  = inputStream.readAllBytesAndClose()
    private val rawStream = rawBytes.toInputStream()
    private val faceFile  = DG2File(rawStream)
    internal fun read(): CardHolderPhoto? {
        val faceInfos = faceFile.faceInfos
        val faceImageInfos: MutableList<FaceImageInfo> = mutableListOf()
        if (faceInfos != null) {
            for (fi in faceInfos) { faceImageInfos += fi.faceImageInfos }
        }
        val firstImage = faceImageInfos.firstOrNull()
        val jpegBytes  = firstImage?.getImageJpeg()
        // Returns null when there are no face images or when getImageJpeg yields null.
        return jpegBytes?.let { CardHolderPhoto(it, rawBytes.toHexString()) }
    }
}

/*
 * Parses and writes the driving licence's summary file as a run of TLV elements, keeping the
 * version and tag-list elements and reading past any other. The values read are public but only
 * this class assigns them, and writeContent emits them in the same two tags.
 */
package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import java.io.OutputStream
import net.sf.scuba.tlv.TLVInputStream
import net.sf.scuba.tlv.TLVOutputStream
import org.jmrtd.lds.AbstractTaggedLDSFile

/**
 * The EU driving licence's EF.COM (tag 0x60): the LDS version and the tags of the data groups
 * that the chip holds.
 */
internal class EuDlFile(inputStream: InputStream) : AbstractTaggedLDSFile(0x60, inputStream) {
    var ldsVersion: String? = null
        private set
    lateinit var tagList: IntArray
        private set

    override fun readContent(inputStream: InputStream) {
        val tlv = if (inputStream is TLVInputStream) inputStream else TLVInputStream(inputStream)
        // Set before the loop so that tagList is initialized, empty, even when no tag-list element
        // is present.
        tagList = IntArray(0)
        while (tlv.available() > 0) {
            val tag = tlv.readTag()
            tlv.readLength()
            val value = tlv.readValue()
            when (tag) {
                VERSION_TAG -> ldsVersion = value.toText()
                // Each byte is one tag, masked so that a byte above 0x7F reads as 128..255 rather
                // than negative.
                TAG_LIST_TAG -> tagList = IntArray(value.size) { value[it].toInt() and 0xFF }
            }
        }
    }

    override fun writeContent(outputStream: OutputStream) {
        val tlv = if (outputStream is TLVOutputStream) outputStream else TLVOutputStream(outputStream)
        ldsVersion?.let {
            tlv.writeTag(VERSION_TAG)
            tlv.writeValue(it.toBytes())
        }
        tlv.writeTag(TAG_LIST_TAG)
        tlv.writeValue(ByteArray(tagList.size) { tagList[it].toByte() })
    }

    private companion object {
        const val VERSION_TAG = 0x5F01
        const val TAG_LIST_TAG = 0x5C
    }
}

/*
 * Reads the whole DG15 stream into memory, parses it with jmrtd's DG15File, and returns the card's
 * public key with those same bytes as a hex string.
 */
package com.lanlazo.misnap.nfc.document

import java.io.InputStream
import org.jmrtd.lds.icao.DG15File

internal class ActiveAuthenticationReader(inputStream: InputStream) {
    /**
     * The stream is buffered once so that the same bytes are both parsed and reported as hex.
     */
    private val rawBytes = inputStream.readAllBytes()
    private val rawStream = rawBytes.inputStream()

    private val file = DG15File(rawStream)

    fun read(): CardActiveAuthenticationDetails =
        CardActiveAuthenticationDetails(file.publicKey, rawBytes.toHexString())
}

/*
 * Formats one byte as two lowercase hex digits, e.g. -1 becomes "ff".
 */
package com.lanlazo.misnap.nfc

internal object ByteToHex : (Byte) -> CharSequence {
    override operator fun invoke(byte: Byte): CharSequence = String.format("%02x", byte)
}

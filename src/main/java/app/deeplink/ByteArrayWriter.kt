/*
 * Collects characters in memory as bytes. Each write call's chunk is encoded to UTF-8 on its own,
 * toByteArray returns the bytes so far, and flush does nothing.
 */
package app.deeplink

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.Writer

class ByteArrayWriter : Writer() {
    private val buffer = ByteArrayOutputStream()

    fun toByteArray(): ByteArray {
        return buffer.toByteArray()
    }

    @Throws(IOException::class)
    override fun close() {
        buffer.close()
    }

    override fun flush() {

    }

    @Throws(IOException::class)
    override fun write(cbuf: CharArray, off: Int, len: Int) {
        buffer.write(String(cbuf, off, len).toByteArray())
    }
}

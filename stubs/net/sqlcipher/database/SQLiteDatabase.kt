/*
 * Stand-in for SQLCipher's SQLiteDatabase (see SupportFactory.kt): only the passphrase helper that
 * the app calls.
 */
package net.sqlcipher.database

import java.nio.CharBuffer

object SQLiteDatabase {
    /** The passphrase characters in UTF-8. */
    @JvmStatic
    fun getBytes(chars: CharArray): ByteArray {
        val buffer = Charsets.UTF_8.encode(CharBuffer.wrap(chars))
        return ByteArray(buffer.remaining()).also { buffer.get(it) }
    }
}

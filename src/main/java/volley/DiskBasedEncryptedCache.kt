/*
 * Caches Volley responses in a byte-bounded, access-ordered map. Once configure has set a
 * directory and a key, each put is also kept as one AES-GCM file per key, and get falls back to
 * decrypting that file and brings the entry back into memory. Until configure runs, directory and
 * key are null and every disk step is skipped, and initialize creates the directory only if
 * configure came first.
 */
package volley

import com.android.volley.Cache
import com.android.volley.Header
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * A Volley cache that keeps the newest entries in memory, up to maxBytes of data, and once
 * configured with a directory and a key also keeps every entry there, AES-GCM encrypted, so that
 * it outlives the process.
 */
open class DiskBasedEncryptedCache(private val maxBytes: Int) : Cache {
    /**
     * The map is in access order, so iteration starts at the least recently used entry, which
     * remember evicts first.
     */
    private val memory = LinkedHashMap<String, Cache.Entry>(16, 0.75f, true)
    /**
     * Counts only the sizes of the data arrays, not headers or metadata.
     */
    private var memoryBytes = 0
    private var directory: File? = null
    private var key: SecretKeySpec? = null

    fun configure(cacheDir: File, encryptionKey: String) {
        directory = cacheDir
        // SHA-256 always yields 32 bytes, so a passphrase of any length gives an AES-256 key.
        key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(encryptionKey.toByteArray()), "AES")
    }

    @Synchronized
    override fun initialize() {
        directory?.mkdirs()
    }

    @Synchronized
    override fun get(cacheKey: String): Cache.Entry? =
        memory[cacheKey] ?: readFile(cacheKey)?.also { remember(cacheKey, it) }

    @Synchronized
    override fun put(cacheKey: String, entry: Cache.Entry) {
        remember(cacheKey, entry)
        writeFile(cacheKey, entry)
    }

    /**
     * Zeroes softTtl, and ttl as well when fullExpire is set, then writes the entry back so the
     * file changes too; an unknown key does nothing.
     */
    @Synchronized
    override fun invalidate(cacheKey: String, fullExpire: Boolean) {
        get(cacheKey)?.let {
            it.softTtl = 0
            if (fullExpire) it.ttl = 0
            put(cacheKey, it)
        }
    }

    @Synchronized
    override fun remove(cacheKey: String) {
        memory.remove(cacheKey)?.let { memoryBytes -= it.data.size }
        fileFor(cacheKey)?.delete()
    }

    @Synchronized
    override fun clear() {
        memory.clear()
        memoryBytes = 0
        directory?.listFiles()?.forEach { it.delete() }
    }

    private fun remember(cacheKey: String, entry: Cache.Entry) {
        memory.put(cacheKey, entry)?.let { memoryBytes -= it.data.size }
        memoryBytes += entry.data.size
        val eldest = memory.entries.iterator()
        // Example: with maxBytes 100 holding 60 then 30, putting 50 makes 140, and dropping the 60
        // leaves 80. An entry larger than maxBytes empties the map, itself included.
        while (memoryBytes > maxBytes && eldest.hasNext()) {
            memoryBytes -= eldest.next().value.data.size
            eldest.remove()
        }
    }

    /**
     * The file name is the key's SHA-1 digest as 40 hex digits, whatever the length or characters
     * of the URL.
     */
    private fun fileFor(cacheKey: String): File? = directory?.let { dir ->
        File(dir, MessageDigest.getInstance("SHA-1").digest(cacheKey.toByteArray()).joinToString("") { "%02x".format(it) })
    }

    private fun writeFile(cacheKey: String, entry: Cache.Entry) {
        val file = fileFor(cacheKey) ?: return
        val secret = key ?: return
        val plain = ByteArrayOutputStream()
        // The field order must match readFile; a null etag is written as the empty string and read
        // back as null.
        DataOutputStream(plain).use { out ->
            out.writeUTF(entry.etag ?: "")
            out.writeLong(entry.serverDate)
            out.writeLong(entry.lastModified)
            out.writeLong(entry.ttl)
            out.writeLong(entry.softTtl)
            val headers = entry.allResponseHeaders ?: emptyList()
            out.writeInt(headers.size)
            headers.forEach { out.writeUTF(it.name); out.writeUTF(it.value) }
            out.writeInt(entry.data.size)
            out.write(entry.data)
        }
        // Each write gets a new random 12-byte IV, since GCM must not reuse an IV under one key;
        // the file holds the IV, then the ciphertext with its 128-bit tag.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, GCMParameterSpec(128, iv))
        file.writeBytes(iv + cipher.doFinal(plain.toByteArray()))
    }

    private fun readFile(cacheKey: String): Cache.Entry? {
        val file = fileFor(cacheKey)?.takeIf { it.exists() } ?: return null
        val secret = key ?: return null
        return try {
            val bytes = file.readBytes()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // doFinal verifies the tag and throws when the key differs or the bytes were changed.
            cipher.init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, bytes, 0, 12))
            DataInputStream(ByteArrayInputStream(cipher.doFinal(bytes, 12, bytes.size - 12))).use { input ->
                Cache.Entry().apply {
                    etag = input.readUTF().ifEmpty { null }
                    serverDate = input.readLong()
                    lastModified = input.readLong()
                    ttl = input.readLong()
                    softTtl = input.readLong()
                    allResponseHeaders = List(input.readInt()) { Header(input.readUTF(), input.readUTF()) }
                    responseHeaders = allResponseHeaders.associateTo(java.util.TreeMap(String.CASE_INSENSITIVE_ORDER)) { it.name to it.value }
                    data = ByteArray(input.readInt()).also { input.readFully(it) }
                }
            }
        } catch (e: IOException) {
            // A truncated file reads as a miss but stays on disk.
            null
        } catch (e: java.security.GeneralSecurityException) {
            // Written with another key: unreadable, so it counts as absent.
            file.delete()
            null
        }
    }
}

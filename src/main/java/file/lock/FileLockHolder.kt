/*
 * Serializes work on a named resource: a ReentrantLock shared by every holder with the same name
 * guards it within the process, and an optional exclusive lock on name.lck in the lock directory
 * guards it across processes. release unlocks the in-process lock, so it must follow acquire on
 * the same thread.
 */
package file.lock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.HashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

internal class FileLockHolder(
    name: String,
    lockDirectory: File?,
    private val shouldLock: Boolean
) {

    private val lock: Lock = lockFor(name)
    private var channel: FileChannel? = null
    private val lockFile = lockDirectory?.let { File(lockDirectory, "$name.lck") }

    fun acquire(withFileLock: Boolean = shouldLock) {
        lock.lock()
        if (withFileLock) try {
            val file = lockFile ?: throw IOException("No lock directory was provided.")
            file.parentFile?.mkdirs()
            channel = FileOutputStream(file).channel.also {
                // If taking the file lock fails, the channel is closed, channel is left null and
                // only the in-process lock stays held.
                try {
                    it.lock()
                } catch (e: IOException) {
                    it.close()
                    throw e
                }
            }
        } catch (e: IOException) {
            channel = null
        }
    }

    fun release() {
        try {
            channel?.close()
        } catch (e: IOException) {
        }
        lock.unlock()
    }

    private companion object {

        private val locks: MutableMap<String, Lock> = HashMap()

        private fun lockFor(name: String): Lock {
            synchronized(locks) {
                return locks.getOrPut(name) { ReentrantLock() }
            }
        }
    }
}

/*
 * Writes a text entry through one EncryptedCacheManager, flushes it, then reads it through a fresh
 * manager set up with the same cache name, id and key, checking both the data and an attribute
 * list come back. A third manager with a different key must find no entry under the same name. The
 * second test repeats the round trip with the zipped text type, under an id and cache of its own
 * so the two tests do not share files.
 */
package com.galratra.android.cache

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J12's file cache: entries written encrypted outlive the manager, and only their key reads them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheManagerTest {

    @Test
    fun keepsEncryptedEntriesOnDiskForTheSameKey() {
        val context = RuntimeEnvironment.getApplication()
        // Every manager in this test gets the same name and id, so all open the one cache; only
        // the stranger's key differs.
        val name = CacheNames.uniqueCacheName("AOID-1")
        val writer = EncryptedCacheManager(context)
        writer.setup(name, "AOID-1", "session-key", null)
        // An expiry one minute after now keeps the entry current when it is read back moments
        // later.
        val control = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTText).apply {
            languageCode = "*"
            expiration = java.util.Date(System.currentTimeMillis() + 60_000)
        }
        writer.setEntry(CacheEntry.createFromText("journey", control, "{\"id\":7}", mapOf("ETag" to listOf("v1"))), true)
        // Flushed before another manager opens the cache, so the readback comes from disk and not
        // from the writer.
        writer.flush()

        val reader = EncryptedCacheManager(context)
        reader.setup(name, "AOID-1", "session-key", null)
        val entry = reader.getEntryForKey("journey")!!
        // dataObject holds bytes, decoded here with the platform default charset.
        assertEquals("{\"id\":7}", String(entry.dataObject))
        assertEquals(listOf("v1"), entry.dataAttributes["ETag"])

        // Another key cannot decrypt the file, so the entry reads as absent.
        val stranger = EncryptedCacheManager(context)
        stranger.setup(name, "AOID-1", "other-key", null)
        // A wrong key must give null, not an exception.
        assertNull(stranger.getEntryForKey("journey"))
    }

    @Test
    fun readsBackAZippedTextEntry() {
        val context = RuntimeEnvironment.getApplication()
        val name = CacheNames.uniqueCacheName("AOID-2")
        val writer = EncryptedCacheManager(context)
        writer.setup(name, "AOID-2", "session-key", null)
        // Stored as zipped text but still created from, and read back as, the same plain string.
        val control = CacheControl.forDataType(CacheControl.CacheDataType.kCCDTZippedText).apply {
            languageCode = "*"
            expiration = java.util.Date(System.currentTimeMillis() + 60_000)
        }
        writer.setEntry(CacheEntry.createFromText("journey", control, "{\"id\":8}", emptyMap()), true)
        writer.flush()

        val reader = EncryptedCacheManager(context)
        reader.setup(name, "AOID-2", "session-key", null)
        assertEquals("{\"id\":8}", String(reader.getEntryForKey("journey")!!.dataObject))
    }
}

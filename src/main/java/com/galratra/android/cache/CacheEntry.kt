package com.galratra.android.cache

/**
 * @param key A string unique to this cache entry
 * @param cacheControl The Cache-Control headers for this cache entry, used to determine if it is
 * expired
 * @param dataObject The data associated with this cache entry. Should NOT be a null object.
 * @param dataAttributes The attributes associated with this cache entry.
 */
class CacheEntry internal constructor(val key: String, val cacheControl: CacheControl, val dataObject: ByteArray
                                           , val dataAttributes: Map<String, List<String>>) {
    /** The names under which the callers read the entry. */
    val data get() = dataObject
    val attributes get() = dataAttributes

    companion object CacheEntryFactory {
        val factory get() = this


        /**
         * Kotlin's toByteArray encodes as UTF-8, which matches the UTF-8 decoding in
         * EncryptedCacheStore.
         */
        fun createFromText(key: String, cacheControl: CacheControl, dataText: String,
                  dataAttributes: Map<String, List<String>>): CacheEntry {
            val data = dataText.toByteArray()
            return CacheEntry(key, cacheControl, data, dataAttributes)
        }


        /**
         * Stores the given bytes as they are, with no encoding step.
         */
        fun create(key: String, cacheControl: CacheControl, dataObject: ByteArray,
                           dataAttributes: Map<String, List<String>>): CacheEntry {
            return CacheEntry(key, cacheControl, dataObject, dataAttributes)
        }
    }


}

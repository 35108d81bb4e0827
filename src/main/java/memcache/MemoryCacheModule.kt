package memcache

import android.util.LruCache
import app.memcache.EntryLruCache
import app.memcache.RestMemoryCache
import dagger.Module
import dagger.Provides

/**
 * The in-memory caches: REST responses and the memory-store entries, each over an LRU cache.
 */
@Module
class MemoryCacheModule {
    @Provides
    fun provideLruCache(): LruCache<String, Any> = LruCache(MAX_ENTRIES)

    @Provides
    fun provideRestMemoryCache(lruCache: LruCache<String, Any>) = RestMemoryCache(lruCache)

    @Provides
    fun provideEntryLruCache(lruCache: LruCache<String, Any>) = EntryLruCache(lruCache)

    companion object {
        /** Entries kept before the least recently used one is dropped. */
        const val MAX_ENTRIES = 100
    }
}

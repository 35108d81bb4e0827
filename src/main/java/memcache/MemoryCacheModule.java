package memcache;

import android.util.LruCache;

import app.memcache.EntryLruCache;
import app.memcache.RestMemoryCache;

import dagger.Module;
import dagger.Provides;

/**
 * The in-memory caches: the REST plugin's response cache and the pages' memory store, each over
 * its own LRU map.
 */
@Module
public class MemoryCacheModule {
    /** The most entries one cache keeps before it drops the least recently used. */
    static final int MAX_ENTRIES = 100;

    @Provides
    public LruCache<String, Object> provideLruCache() {
        return new LruCache<>(MAX_ENTRIES);
    }

    @Provides
    public RestMemoryCache provideRestMemoryCache(LruCache<String, Object> lruCache) {
        return new RestMemoryCache(lruCache);
    }

    @Provides
    public EntryLruCache provideEntryLruCache(LruCache<String, Object> lruCache) {
        return new EntryLruCache(lruCache);
    }
}

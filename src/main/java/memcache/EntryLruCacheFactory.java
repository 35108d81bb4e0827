/*
 * A Dagger factory for EntryLruCache. get() takes an LRU map from its provider and passes it,
 * together with the module, to provideEntryLruCache. That method calls the module's own method and
 * rejects a null result.
 */
package memcache;

import android.util.LruCache;

import app.memcache.EntryLruCache;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EntryLruCacheFactory implements Factory<EntryLruCache> {
    private final MemoryCacheModule module;
    private final Provider<LruCache<String, Object>> lruCacheProvider;

    public EntryLruCacheFactory(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        this.module = module;
        this.lruCacheProvider = lruCacheProvider;
    }

    @Override
    public EntryLruCache get() {
        // A map is requested on every call. When LruCacheFactory is the provider, each cache gets
        // its own new map.
        return provideEntryLruCache(module, lruCacheProvider.get());
    }

    public static EntryLruCacheFactory create(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        return new EntryLruCacheFactory(module, lruCacheProvider);
    }

    public static EntryLruCache provideEntryLruCache(MemoryCacheModule instance, LruCache<String, Object> lruCache) {
        // checkNotNull throws a NullPointerException if the module returns null, so a caller never
        // receives null.
        return Preconditions.checkNotNull(instance.provideEntryLruCache(lruCache));
    }
}

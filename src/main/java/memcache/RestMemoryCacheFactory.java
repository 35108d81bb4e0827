/*
 * A Dagger factory for RestMemoryCache. Each get() asks the provider for an LRU map and passes it
 * to the module's provideRestMemoryCache through a static helper. The helper refuses a null
 * result.
 */
package memcache;

import android.util.LruCache;

import app.memcache.RestMemoryCache;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestMemoryCacheFactory implements Factory<RestMemoryCache> {
    private final MemoryCacheModule module;
    private final Provider<LruCache<String, Object>> lruCacheProvider;

    public RestMemoryCacheFactory(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        this.module = module;
        this.lruCacheProvider = lruCacheProvider;
    }

    @Override
    public RestMemoryCache get() {
        // The provider is asked anew on every call, so the cache's map is whatever the provider
        // hands back at that moment.
        return provideRestMemoryCache(module, lruCacheProvider.get());
    }

    public static RestMemoryCacheFactory create(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        return new RestMemoryCacheFactory(module, lruCacheProvider);
    }

    public static RestMemoryCache provideRestMemoryCache(MemoryCacheModule instance, LruCache<String, Object> lruCache) {
        // A null from the module throws a NullPointerException here, instead of reaching a caller.
        return Preconditions.checkNotNull(instance.provideRestMemoryCache(lruCache));
    }
}

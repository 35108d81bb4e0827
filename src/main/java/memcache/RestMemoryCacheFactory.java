package memcache;

import android.util.LruCache;
import app.memcache.RestMemoryCache;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RestMemoryCacheFactory implements Factory<RestMemoryCache> {
    private final MemoryCacheModule module;
    private final Provider<LruCache<String, Object>> lruCacheProvider;

    public RestMemoryCacheFactory(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        this.module = module;
        this.lruCacheProvider = lruCacheProvider;
    }

    @Override
    public RestMemoryCache get() {
        return module.provideRestMemoryCache(lruCacheProvider.get());
    }

    public static RestMemoryCacheFactory create(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        return new RestMemoryCacheFactory(module, lruCacheProvider);
    }
}

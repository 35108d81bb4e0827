package memcache;

import android.util.LruCache;
import app.memcache.EntryLruCache;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class EntryLruCacheFactory implements Factory<EntryLruCache> {
    private final MemoryCacheModule module;
    private final Provider<LruCache<String, Object>> lruCacheProvider;

    public EntryLruCacheFactory(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        this.module = module;
        this.lruCacheProvider = lruCacheProvider;
    }

    @Override
    public EntryLruCache get() {
        return module.provideEntryLruCache(lruCacheProvider.get());
    }

    public static EntryLruCacheFactory create(MemoryCacheModule module, Provider<LruCache<String, Object>> lruCacheProvider) {
        return new EntryLruCacheFactory(module, lruCacheProvider);
    }
}

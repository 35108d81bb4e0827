package memcache;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/** Each get() makes a new LRU map, so every cache built over it has its own. */
public final class LruCacheFactory implements Factory<LruCache<String, Object>> {
    private final MemoryCacheModule module;

    public LruCacheFactory(MemoryCacheModule module) {
        this.module = module;
    }

    @Override
    public LruCache<String, Object> get() {
        return provideLruCache(module);
    }

    public static LruCacheFactory create(MemoryCacheModule module) {
        return new LruCacheFactory(module);
    }

    public static LruCache<String, Object> provideLruCache(MemoryCacheModule instance) {
        return Preconditions.checkNotNull(instance.provideLruCache());
    }
}

package memcache;

import android.util.LruCache;
import dagger.internal.Factory;

/**
 * A new LruCache on every get(); each cache that takes it keeps its own.
 */
public final class LruCacheFactory implements Factory<LruCache<String, Object>> {
    private final MemoryCacheModule module;

    public LruCacheFactory(MemoryCacheModule module) {
        this.module = module;
    }

    @Override
    public LruCache<String, Object> get() {
        return module.provideLruCache();
    }

    public static LruCacheFactory create(MemoryCacheModule module) {
        return new LruCacheFactory(module);
    }
}

/*
 * Builds MemoryStorePlugin objects for Dagger injection. get() resolves the single EntryLruCache
 * provider and passes it to newInstance(), which wraps the cache in a new plugin.
 */
package com.galratra.android.plugins;

import javax.inject.Provider;

import dagger.internal.Factory;

import app.memcache.EntryLruCache;

public final class MemoryStorePluginProvider implements Factory<MemoryStorePlugin> {
  /**
   * Supplies the EntryLruCache, the plugin's only dependency.
   */
  private final Provider<EntryLruCache> memoryStoreProvider;

  public MemoryStorePluginProvider(Provider<EntryLruCache> memoryStoreProvider) {
    this.memoryStoreProvider = memoryStoreProvider;
  }

  public static MemoryStorePluginProvider create(Provider<EntryLruCache> memoryStoreProvider) {
    return new MemoryStorePluginProvider(memoryStoreProvider);
  }

  /**
   * Wraps an existing EntryLruCache in a plugin without using the provider.
   */
  public static MemoryStorePlugin newInstance(EntryLruCache memoryStoreService) {
    return new MemoryStorePlugin(memoryStoreService);
  }

  @Override
  public MemoryStorePlugin get() {
    return newInstance(memoryStoreProvider.get());
  }
}

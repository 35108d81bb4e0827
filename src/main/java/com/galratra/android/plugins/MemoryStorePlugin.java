/*
 * Exposes an in-memory EntryLruCache to the Cordova web layer through get, put, delete and clear
 * actions. execute queues the matching run method on the Cordova thread pool. Each run method
 * forwards to a private handler that reads positional arguments, with the key at index 0, and
 * answers through the CallbackContext. Values are stored as CacheEntry objects built by
 * StoreableEntryFactory, and get returns only JSONObject values to the caller.
 */
package com.galratra.android.plugins;

import app.cacheentry.CacheEntry;

import app.memcache.EntryLruCache;
import app.memcache.StoreableEntryFactory;

import com.galratra.android.memorystore.StoreableTypeNotSupported;

import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemoryStorePlugin extends BasePlugin {
  private EntryLruCache store;

  public MemoryStorePlugin(EntryLruCache store) {
    this.store = store;
  }

  private void clearStore(final CallbackContext cbc) {
    store.clearAll();
    cbc.success();
  }

  /**
   * A missing key is read as "" and passed to removeEntry; when nothing was removed, the caller
   * gets an error message instead of a value.
   */
  private void deleteValue(final JSONArray data, final CallbackContext cbc) {
    final String key = data.optString(0);
    final CacheEntry removed = store.removeEntry(key);

    if (removed != null) {
      cbc.success((JSONObject) removed.getValue());
    } else {
      cbc.error("No value found for the given key!");
    }
  }

  /**
   * The caller receives the string "{}" both when the key is absent and when the stored value is
   * not a JSONObject.
   */
  private void getValue(final JSONArray data, final CallbackContext cbc) {
    final String key = data.optString(0);

    new StringBuilder().append("key = ").append(key);

    final CacheEntry entry = store.getEntry(key);

    if (entry != null) {
      Object object = entry.getValue();

      new StringBuilder().append("object = ").append(object);

      if (object instanceof JSONObject) {
        cbc.success((JSONObject) object);
        return;
      }
    }

    cbc.success("{}");
  }

  private void putValue(final JSONArray data, final CallbackContext cbc) {
    final String key = data.optString(0, null);
    final JSONObject value = data.optJSONObject(1);
    // The TTL is read as an int and widened to long; it defaults to -1 when missing.
    long ttl = data.optInt(2, -1);

    if (key == null || value == null) {
      cbc.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
      return;
    }

    // The TTL arrives in seconds; the store expects milliseconds
    if (ttl > 0) {
      // For example, 30 becomes 30000; zero and negative values such as the default -1 skip the
      // conversion and reach the factory unchanged.
      ttl = TimeUnit.SECONDS.toMillis(ttl);
    }

    try {
      // When StoreableEntryFactory.create throws StoreableTypeNotSupported, putEntry is skipped
      // and the exception message becomes the error text.
      final CacheEntry cacheEntry = StoreableEntryFactory.create(key, value, ttl);

      store.putEntry(cacheEntry);
      cbc.success();
    } catch (final StoreableTypeNotSupported exception) {
      cbc.error(exception.getMessage());
    }
  }

  private void runOnThreadPool(final MemoryStoreTask task) {
    // The method reference adapts the MemoryStoreTask to the Runnable the thread pool expects.
    cordova.getThreadPool().execute(task::run);
  }

  @Override
  public boolean execute(String action, final JSONArray data, final CallbackContext cbc) {
    new StringBuilder().append("execute() | Action = ").append(action).append(" | Args = ").append(data);

    // An unknown action schedules nothing, but execute still returns true.
    switch (action) {
      case "get":
        runOnThreadPool(() -> runGet(data, cbc));
        break;
      case "put":
        runOnThreadPool(() -> runPut(data, cbc));
        break;
      case "delete":
        runOnThreadPool(() -> runDelete(data, cbc));
        break;
      case "clear":
        runOnThreadPool(() -> runClear(cbc));
        break;
    }
    return true;
  }

  @Override
  protected void pluginInitialize() {
    super.pluginInitialize();
  }

  private void runClear(CallbackContext cbc) {
    clearStore(cbc);
  }

  private void runDelete(JSONArray data, CallbackContext cbc) {
    deleteValue(data, cbc);
  }

  private void runGet(JSONArray data, CallbackContext cbc) {
    getValue(data, cbc);
  }

  private void runPut(JSONArray data, CallbackContext cbc) {
    putValue(data, cbc);
  }


  private interface MemoryStoreTask {
    void run();
  }
}

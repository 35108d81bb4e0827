/*
 * Exposes a CacheStore to the Cordova web layer through three actions: getCache, putCache and
 * deleteCache. execute matches the action name and queues the matching private handler on the
 * Cordova thread pool. Cache access therefore happens off the calling thread, and results reach
 * JavaScript only through the CallbackContext. Arguments arrive by position in a JSONArray: the
 * key at index 0, then a value, a TTL or a decode flag depending on the action.
 */
package com.galratra.android.plugins;

import com.galratra.android.cache.CacheStore;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class CachePlugin extends BasePlugin {
  private CacheStore cache;

  public CachePlugin(CacheStore cache) {
    this.cache = cache;
  }

  /**
   * Reads the same key and decode arguments as getCacheEntry, but looks the entry up through
   * getIfValid instead of getOrEvict.
   */
  private void deleteCacheEntry(JSONArray data, CallbackContext cbc) {
    String key = data.optString(0);

    if (!key.isEmpty()) {
      boolean decode = data.optBoolean(1);
      JSONObject entry = cache.getIfValid(key, decode);

      if (entry != null) {
        cbc.success(entry);
      }
    }

    cbc.success("");
  }

  private void getCacheEntry(JSONArray data, CallbackContext cbc) {
    String key = data.optString(0);

    // An empty or missing key skips the lookup, because optString returns "" in both cases; the
    // caller then receives an empty string, just as when no entry is found.
    if (!key.isEmpty()) {
      boolean decode = data.optBoolean(1);
      JSONObject entry = cache.getOrEvict(key, decode);

      if (entry != null) {
        cbc.success(entry);
        return;
      }
    }

    cbc.success("");
  }

  private void putCacheEntry(JSONArray data, CallbackContext cbc) {
    // Passing null as the fallback makes a missing key null rather than "", so the validation
    // below rejects it; the value at index 1 must be a JSONObject.
    String key = data.optString(0, null);
    JSONObject newValue = data.optJSONObject(1);

    // validate the values
    if (key == null || newValue == null) {
      cbc.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
      return;
    }

    // A missing TTL defaults to -1 and a missing decode flag to false; both are passed straight to
    // the store.
    int ttl = data.optInt(2, -1);
    boolean decode = data.optBoolean(3);

    PluginResult successResult = new PluginResult(PluginResult.Status.OK);

    newValue = cache.put(key, newValue, decode, ttl);

    // The reply carries the object returned by cache.put when there is one, and otherwise a bare
    // OK status.
    if (newValue != null) {
      successResult = new PluginResult(PluginResult.Status.OK, newValue);
    }

    cbc.sendPluginResult(successResult);
  }

  @Override
  public boolean execute(String action, final JSONArray data, final CallbackContext cbc) {
    new StringBuilder().append("Action = ").append(action);
    new StringBuilder().append("Args = ").append(data);

    // An action outside the three cases schedules nothing, yet execute still returns true.
    switch (action) {
      case "getCache":
        runOnThreadPool(
              new CacheTask() {
                @Override
                public void run() {
                  getCacheEntry(data, cbc);
                }
              });
        break;
      case "putCache":
        runOnThreadPool(
              new CacheTask() {
                @Override
                public void run() {
                  putCacheEntry(data, cbc);
                }
              });
        break;
      case "deleteCache":
        runOnThreadPool(
              new CacheTask() {
                @Override
                public void run() {
                  deleteCacheEntry(data, cbc);
                }
              });
        break;
    }
    return true;
  }

  /**
   * Wraps the CacheTask in a Runnable so it runs on Cordova's shared thread pool.
   */
  private void runOnThreadPool(final CacheTask task) {
    cordova.getThreadPool()
          .execute(
                new Runnable() {
                  @Override
                  public void run() {
                    task.run();
                  }
                });
  }

  private interface CacheTask {
    void run();
  }
}

package app.memcache

import android.util.LruCache
import app.logging.Logger
import com.galratra.android.models.RESTResponse

/**
 * Thread-safe cache of RESTResponse objects. A response is treated as expired 60 seconds
 * after its creation, regardless of how frequently it is retrieved.
 */
class RestMemoryCache(
    private val mLruCache: LruCache<String, Any>
) {

    @Synchronized
    fun clearCache() {
        Logger.debug(TAG, "clear()")
        mLruCache.evictAll()
    }

    @Synchronized
    fun getResponse(key: String): RESTResponse? {
        // Age comes from createdTimeMs alone, so reads never extend a response's lifetime.
        var resp = mLruCache.get(key) as RESTResponse?
        if (resp != null) {
            // check the cached response created time
            if (System.currentTimeMillis() - resp.createdTimeMs > 60000) {
                Logger.warn(TAG, "Get $key --- EXPIRED!!!!!!!!!!!!!!!!!")
                // The stale response is not removed here. For example, one created at t=0 ms
                // misses on a read at t=60001 ms.
                resp = null
            } else {
                Logger.debug(TAG, "Get $key --- $resp")
            }
        }
        return resp
    }

    @Synchronized
    fun putResponse(key: String, restResponse: RESTResponse) {
        Logger.debug(TAG, "Put $key --- $restResponse")
        // Storing under an existing key replaces the old response, and its age then follows the
        // new response's createdTimeMs.
        mLruCache.put(key, restResponse)
    }

    companion object {
        private const val TAG = "ADPRestMemoryCache"
    }
}

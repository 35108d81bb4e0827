/*
 * Binds a CacheManager to the SESSION_UNENCRYPTED storage mode and passes the context through.
 */
package com.galratra.android.cache

import android.content.Context

class SessionUnencryptedCacheManager(context: Context) : CacheManager(CacheStorageMode.SESSION_UNENCRYPTED, context)

/*
 * Binds a CacheManager to the SESSION_ENCRYPTED storage mode and passes the context through.
 */
package com.galratra.android.cache

import android.content.Context

class SessionEncryptedCacheManager(context: Context) : CacheManager(CacheStorageMode.SESSION_ENCRYPTED, context)

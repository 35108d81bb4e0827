/*
 * Binds a CacheManager to the UNENCRYPTED storage mode and passes the context through.
 */
package com.galratra.android.cache

import android.content.Context

class UnencryptedCacheManager2(context: Context) : CacheManager(CacheStorageMode.UNENCRYPTED, context)

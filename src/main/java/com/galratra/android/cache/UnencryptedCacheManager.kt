/*
 * A CacheManager set to global unencrypted storage for the given context.
 */
package com.galratra.android.cache

import android.content.Context

class UnencryptedCacheManager(context: Context) : CacheManager(CacheStorageMode.GLOBAL_UNENCRYPTED, context) {

}

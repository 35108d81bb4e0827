/*
 * A CacheManager set to encrypted storage for the given context.
 */
package com.galratra.android.cache

import android.content.Context

class EncryptedCacheManager(context: Context) : CacheManager(CacheStorageMode.ENCRYPTED, context) {



}

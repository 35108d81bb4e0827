/*
 * Enumerates five cache manager kinds, varying by encryption and by session or global scope.
 */
package com.galratra.android.cache;

public enum CacheManagerType {
  CacheManagerTypeEncrypted,
  CacheManagerTypeUnencrypted,
  CacheManagerTypeSessionEncrypted,
  CacheManagerTypeSessionUnencrypted,
  CacheManagerTypeGlobalUnencrypted
}

package http

import volley.DiskBasedEncryptedCache

/**
 * The encrypted request queue's cache: in memory only until NetworkManager.initializeEncryptedCache
 * gives it a directory and a key.
 */
class MemoryCache(maxBytes: Int) : DiskBasedEncryptedCache(maxBytes)

/*
 * Wraps several SamWithReceiverResolver instances as one resolver and creates a cache from the
 * given StorageManager.
 */
package app.resolver

import app.storage.StorageManager

class SamResolverSet(
    storageManager: StorageManager,
    samWithReceiverResolvers: Iterable<SamWithReceiverResolver>
) : SamWithReceiverResolver {
    private val samResolvers: Iterable<SamWithReceiverResolver> = samWithReceiverResolvers

    private val cache = storageManager.createCache()
}

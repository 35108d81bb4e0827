/*
 * Lists four data sources: memory cache, memory, disk and network.
 */
package data.fetch;

public enum DataSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK
}

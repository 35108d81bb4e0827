/*
 * Process-wide key–value store guarded by one lock: add overwrites a duplicate key, reset clears
 * all entries, and get returns a copy that later changes do not affect.
 */
package com.lanlazo.misnap.core.internal

object ContextHelper {
    private val entries = mutableMapOf<String, Any>()
    private val lock = Any()

    fun reset() {
        synchronized(lock) {
            entries.clear()
        }
    }

    fun add(key: String, value: Any) {
        synchronized(lock) {
            entries[key] = value
        }
    }

    fun get(): Map<String, Any> {
        synchronized(lock) {
            return entries
                .toMap()
        }
    }
}

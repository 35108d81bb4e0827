/*
 * Defines an exception carrying one fixed message, held as a private constant in its companion.
 */
package com.galratra.android.memorystore

class StoreableTypeNotSupported : Exception(message) {
    companion object {
        private const val serialVersionUID = -3433229446012555472L

        private const val message = "The supplied value object is of a type not yet supported by the MemoryStore!"
    }
}

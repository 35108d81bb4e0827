package com.galratra.android.interfaces

/**
 * A host that handles the Action plugin's close itself; close() returns true when it did.
 */
interface CordovaCloseInterceptor {
    fun close(): Boolean
}

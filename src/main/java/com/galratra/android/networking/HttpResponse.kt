/*
 * Pairs a success flag with a response body held as a string.
 */
package com.galratra.android.networking

data class HttpResponse(val success: Boolean, val response: String)

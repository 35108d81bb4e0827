/*
 * Exception carrying a network failure message and an optional underlying cause.
 */
package com.galratra.android.networking

class ADPNetworkException(errMsg: String, ex: Exception?) : Exception(errMsg, ex)

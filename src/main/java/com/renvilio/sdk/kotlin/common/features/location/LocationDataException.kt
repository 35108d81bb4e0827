/*
 * Exception that keeps the underlying failure as its cause and always carries the fixed message
 * "Location Data Unavailable".
 */
package com.renvilio.sdk.kotlin.common.features.location

class LocationDataException(cause: Throwable) : Exception("Location Data Unavailable", cause)

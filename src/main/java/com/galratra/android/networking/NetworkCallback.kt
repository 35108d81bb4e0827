package com.galratra.android.networking

/** Receives the body of a request, or its error message. */
interface NetworkCallback<T> {
    fun onSuccess(response: T)

    fun onError(error: String)
}

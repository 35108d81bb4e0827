/*
 * Wraps one ServerSession, which Gson reads from the JSON key ServerSession.
 */
package com.galratra.android.models.journey

import com.google.gson.annotations.SerializedName

data class WrappedServerSession(
    @SerializedName("ServerSession")
    val serverSession: ServerSession
)

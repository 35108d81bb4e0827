/*
 * Wraps a nullable ServerSession under the "ServerSession" JSON key. Equality and hash code depend
 * only on that session, and a null session hashes to 0.
 */
package com.galratra.android.selrator

import com.galratra.android.models.journey.ServerSession
import com.google.gson.annotations.SerializedName

class SessionWrapper (

    @SerializedName("ServerSession")
    var serverSession: ServerSession?
) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is SessionWrapper) return false
        if (serverSession != o.serverSession) return false
        return true
    }

    override fun hashCode(): Int {

        return serverSession?.hashCode() ?: 0
    }
    override fun toString(): String {
        return "SessionWrapper(serverSession=$serverSession)"
    }
}

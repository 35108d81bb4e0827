/*
 * Carries a user payload for Gson and converts between the object and a generic map by
 * round-tripping through JSON text. Gson skips the @Transient access code by default, so it is
 * lost in both directions. fromMap logs a parse failure and returns null instead of throwing.
 */
package com.galratra.android.models.user

import logging.Logger2
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.galratra.android.remoteconfig.AlternateEnvironmentConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException

data class UserResponse(
    @SerializedName("User")
    var user: User? = null,

    @Transient
    var accessCode: AlternateEnvironmentConfig.AccessCode? = null
) {
    fun toMap(gson: Gson): Map<Any, Any> {

        val maps = gson.toJson(this)

        return gson.fromJson(maps, object : TypeToken<Map<String, Any>>() {}.type)
    }

    companion object {
        private const val LOGTAG = "UserModel"

        fun fromMap(map: Map<Any, Any>, gson: Gson): UserResponse? {
            val obj = gson.toJson(map)

            val type = object : TypeToken<UserResponse>() {}.type
            try {
                return gson.fromJson(obj, type) as UserResponse?
            } catch (e: JsonParseException) {
                Logger2.exception(LOGTAG, e.message, e)
            }

            return null
        }
    }
}

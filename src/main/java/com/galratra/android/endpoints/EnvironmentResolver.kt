/*
 * Builds the AppEnvironment from the stored release environment name, defaulting to "PROD" when it
 * is unset.
 */
package com.galratra.android.endpoints

import android.content.SharedPreferences
import com.galratra.android.models.AppEnvironment

object EnvironmentResolver {
    @JvmStatic
    fun getAppEnvironment(sharedPreferences: SharedPreferences): AppEnvironment {
        val releaseEnvName: String = sharedPreferences.getString("release_environment_name", "PROD") ?: "PROD"
        // Only an exact, case-sensitive "UAT" gets both flags false; every other name gets both
        // true.
        return if (releaseEnvName == "UAT") {
            AppEnvironment(releaseEnvName, false, false)
        } else {
            AppEnvironment(releaseEnvName, true, true)
        }
    }
}

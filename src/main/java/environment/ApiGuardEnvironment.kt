package environment

import android.content.SharedPreferences
import com.galratra.android.endpoints.EnvironmentResolver

/**
 * The APIGuard environment of the app's release environment. It is empty where the app uses no
 * APIGuard (a local backend), and NetworkModule then leaves APIGuard uninitialized.
 */
object ApiGuardEnvironment {
    fun getEnvironment(sharedPreferences: SharedPreferences): String =
        when (EnvironmentResolver.getAppEnvironment(sharedPreferences).envName) {
            "PROD" -> "production"
            "UAT" -> "uat"
            else -> ""
        }
}

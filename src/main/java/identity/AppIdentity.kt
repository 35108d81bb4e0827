package identity

import android.content.Context
import java.util.UUID

/**
 * This install's identity token: made once, as a random UUID, and kept in the app's private
 * preferences, so every later call gives the same token.
 */
fun getAppIdentityToken(context: Context): String? {
    val preferences = context.getSharedPreferences("app_identity", Context.MODE_PRIVATE)
    return preferences.getString("identity_token", null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString("identity_token", it).apply() }
}

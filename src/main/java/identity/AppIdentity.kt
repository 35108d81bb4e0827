package identity

import android.content.Context
import java.util.UUID

private const val IDENTITY_PREFERENCES = "app_identity"
private const val IDENTITY_TOKEN = "identity_token"

/**
 * This installation's identity token: made on first use and kept until the app's data is cleared.
 */
fun getAppIdentityToken(context: Context): String? {
    val preferences = context.getSharedPreferences(IDENTITY_PREFERENCES, Context.MODE_PRIVATE)
    return preferences.getString(IDENTITY_TOKEN, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(IDENTITY_TOKEN, it).apply() }
}

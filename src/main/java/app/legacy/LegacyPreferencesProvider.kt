package app.legacy

import android.content.Context
import android.content.SharedPreferences

/**
 * The plain preferences that versions before the encrypted store wrote, kept beside it.
 */
object LegacyPreferencesProvider {
    @JvmStatic
    fun getLegacyPreferences(context: Context): SharedPreferences? =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

package app.device

import android.content.Context
import android.preference.PreferenceManager

/** This install's own id (the "app_uuid" setting), which also names the device's keystore entry. */
fun getDeviceToken(context: Context): String? =
    PreferenceManager.getDefaultSharedPreferences(context).getString("app_uuid", null)

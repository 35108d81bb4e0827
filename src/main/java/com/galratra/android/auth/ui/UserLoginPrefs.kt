package com.galratra.android.auth.ui

import android.content.Context
import android.preference.PreferenceManager
import com.galratra.android.models.config.MobileConfig
import com.google.gson.Gson

/** What the login screen keeps between starts: the last mobile config it fetched and the login kind. */
object UserLoginPrefs {
    private const val MOBILE_CONFIG = "sp_mobileConfig"
    private const val FEDERATED_LOGIN = "federatedLogin"

    /** A null config (an unparsable answer) leaves the stored one. */
    fun saveMobileConfig(context: Context, gson: Gson, mobileConfig: MobileConfig?) {
        mobileConfig ?: return
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MOBILE_CONFIG, gson.toJson(mobileConfig)).apply()
    }

    fun setFederatedLogin(context: Context, federated: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(FEDERATED_LOGIN, federated).apply()
    }
}

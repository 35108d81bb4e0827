package com.galratra.android.push

import android.content.Context
import android.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger2

/**
 * The device's push registration before login: the FCM token is fetched once and kept under the
 * same preference that AdpFcmInstanceIdService writes on a refresh. The backend learns the token
 * after login (PushBackendRegistration).
 */
object PushNotificationManager {
    private const val TAG = "PushNotificationManager"
    private const val PREFERENCE_FCM_TOKEN = "fcmRegistrationToken"

    @JvmStatic
    fun isRegistered(context: Context): Boolean =
        !PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE_FCM_TOKEN, null).isNullOrEmpty()

    @JvmStatic
    fun register(context: Context) {
        val appContext = context.applicationContext
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful && !task.result.isNullOrEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString(PREFERENCE_FCM_TOKEN, task.result).apply()
            } else {
                Logger2.warn(TAG, "FCM token request failed")
            }
        }
    }
}

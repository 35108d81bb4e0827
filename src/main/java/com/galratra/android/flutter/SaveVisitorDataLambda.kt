/*
 * Builds Pendo init data from the visitor and account ids and maps, then initializes Pendo through
 * the preferences store. The data is also saved as JSON in secure preferences, but only when the
 * stored save-user-id flag is true; a missing flag counts as false.
 */
package com.galratra.android.flutter

import app.pendo.manager.PendoInitData

internal class SaveVisitorDataLambda(
    private val visitorId: String,
    private val accountId: String,
    private val visitorData: Map<String, String>?,
    private val accountData: Map<String, String>?,
    private val manager: FlutterManagerBase
) {
    suspend operator fun invoke() {
        // Account data falls back to an empty map, while visitor data is passed as given and may
        // be null.
        val initData = PendoInitData(visitorId, accountId, visitorData, accountData.orEmpty())
        if (manager.securePreferencesStore.getBoolean(SAVE_USER_ID_FLAG, false)) {
            manager.securePreferencesStore.edit().putString(PENDO_INIT_KEY, manager.gson.toJson(initData)).apply()
        }
        manager.preferencesStore.initializePendo(initData)
    }

    companion object {
        private const val PENDO_INIT_KEY = "dalnolio_saved_init_data"
        private const val SAVE_USER_ID_FLAG = "saveUserIdFlag"
    }
}

package com.galratra.android.remoteconfig

import com.galratra.android.database.AdpDatabase
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import notificationstore.NotificationTargetStore
import app.util.Utils

class RemoteConfigManager(
    private val mGson: Gson,
    private val mAdpDatabase: AdpDatabase,
    private val mRemoteConfigRepo: MobileConfigSource
) {
    companion object {}

    /**
     * runBlocking makes construction wait until the launched fetch and the database write have
     * finished.
     */
    init {
        Logger.log("RemoteConfigManager", "RemoteConfigManager init")
        // stores the notification targets of the remote config in the database
        runBlocking {
            launch (Dispatchers.b()) {
                // Targets are stored only when the config has a notifications section with
                // targets; the fallback config has none, so nothing is written.
                getMobileConfig().notifications?.targets?.let {
                    NotificationTargetStore.storeTargets(mAdpDatabase, mGson, it)
                }
            }
        }
    }

    /**
     * Each getter makes a new getConfig() call on the source, so with the repository every call is
     * a blocking fetch.
     */
    fun getOlpConfigs(): List<*> {
        return getMobileConfig().androidOLPConfigs
    }

    fun getMobileConfig(): MobileConfig {
        return mRemoteConfigRepo.config
    }

    fun getSettings(): Settings {
        return getMobileConfig().androidSettings
    }

    /**
     * Passes the fixed version string and the remote minimum to the shared check.
     */
    fun isMevoForceContainerVersionMet(): Boolean {
        return Utils.isForceUpdateNecessary("25.26.0",
            getSettings().minMevoForceContainerVersion)
    }

    fun isForceContainerVersionMet(): Boolean {
        return Utils.isForceUpdateNecessary("25.26.0",
            getSettings().minForceContainerVersion)
    }
}

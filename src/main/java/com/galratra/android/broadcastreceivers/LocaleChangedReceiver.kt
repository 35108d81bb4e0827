/*
 * Refreshes notification channel names after the device locale changes. On Android O and later it
 * reinitializes localization in a background coroutine and fetches the remote mobile config. For
 * each configured channel it then resolves a localized name and passes it to the notification
 * coordinator, which updates that channel.
 */
package com.galratra.android.broadcastreceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import app.injection.DaggerComponentProvider
import app.localization.LocalizationManager
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.remoteconfig.RemoteConfigManager
import logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LocaleChangedReceiver : BroadcastReceiver() {
    @set:Inject lateinit var mLocalizationManager: LocalizationManager
    @set:Inject lateinit var remoteConfigManager: RemoteConfigManager

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later launches from this
     * receiver instance still run, all on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onReceive(context: Context, intent: Intent) {
        (context.applicationContext as DaggerComponentProvider).component.inject(this)
        Logger.log(TAG, "onReceive() action = " + intent.action)
        // A null action ends handling right after it is logged.
        val action = intent.action ?: return
        // A compareTo result of 0 means the action string equals ACTION_LOCALE_CHANGED exactly.
        if (action.compareTo(Intent.ACTION_LOCALE_CHANGED) == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scope.launch {
                    mLocalizationManager.initialize()
                    val mobileConfig = remoteConfigManager.getMobileConfig()
                    // If the config, its notifications or its channel list is null, no channel is
                    // updated.
                    mobileConfig?.notifications?.channels?.let { channels ->
                        for (channel in channels) {
                            // The channel's token is looked up in the localization manager, and
                            // the configured channel name is used as the fallback.
                            val channelName = mLocalizationManager.getStringOrDefault(
                                channel.token,
                                channel.name
                            )
                            ADPNotificationCoordinator.updateNotificationChannelIfExists(
                                context,
                                channel.id,
                                channelName
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "LocaleChangedReceiver"
    }
}

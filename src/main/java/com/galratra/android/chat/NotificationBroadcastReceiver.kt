/*
 * Receives notification broadcasts and injects its session manager and notification coordinator
 * from the application's Dagger component on every delivery. It then hands the intent to the
 * coordinator on a background coroutine.
 */
package com.galratra.android.chat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galratra.android.push.ADPNotificationCoordinator
import com.galratra.android.session.SessionManager
import app.injection.DaggerComponentProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class NotificationBroadcastReceiver : BroadcastReceiver() {

    @Inject
    lateinit var sessionManager: SessionManager

    /**
     * The SupervisorJob keeps one failed handling from cancelling the others, and onReceive
     * returns before the launched work completes.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Inject
    lateinit var mADPNotificationCoordinator: ADPNotificationCoordinator

    override fun onReceive(context: Context?, intent: Intent?) {
        // The application context must implement DaggerComponentProvider; otherwise, or with a
        // null context, this cast throws.
        val appContext: Context? = context?.applicationContext
        (appContext as DaggerComponentProvider).getAppComponent().inject(this)

        scope.launch {
            mADPNotificationCoordinator.handleIntent(intent)
        }
    }
}

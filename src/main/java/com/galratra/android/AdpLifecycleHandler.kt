/*
 * Ties app-wide and per-activity lifecycle events to session, analytics and shortcut work, and
 * relays app pause and resume to holders registered by id. When attached as a lifecycle observer,
 * onCreate reports to analytics and restores shortcuts. onPause and onResume start session service
 * work only for a logged-in user, report to the analytics tracker and pass an int to each
 * registered holder; onPause then refreshes shortcuts. The paused flag, written by onPause and
 * onResume and read through isResumed, is the foreground state other code can query, while the
 * activity callbacks only log.
 */
package com.galratra.android

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import analytics2.AnalyticsTracker
import app.shortcut.DynamicShortcutManager
import com.galratra.android.session.SessionManager
import com.galratra.android.session.SessionService
import logging.Logger2
import java.util.concurrent.ConcurrentHashMap

class AdpLifecycleHandler(
    private val context: Context,
    private val mSessionManager: SessionManager,
    private val mMobileAnalytics: AnalyticsTracker,
    private val mADPDynamicShortcuts: DynamicShortcutManager
) : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver, ComponentCallbacks2 {

    private val logTag = "ADPLifecycleHandler"

    /**
     * Track if app is in foreground or not
     */
    private var paused = false
    // Track if app is started
    private var started = false
    /**
     * True until the first onPause, since paused starts false, and true again after each onResume.
     */
    val isResumed get() = !paused

    /**
     * Holders keyed by a caller-chosen id; a ConcurrentHashMap lets registration from other
     * threads overlap the lifecycle loops without a ConcurrentModificationException.
     */
    private val callbacks: ConcurrentHashMap<Any, CallbackHolder> = ConcurrentHashMap()
    /**
     * Registering with an id that is already present replaces the earlier holder, so each id has
     * at most one holder.
     */
    fun registerCallback(id: Any, callback: CallbackHolder) {
        callbacks[id] = callback
    }

    /**
     * Removing an id that was never registered does nothing.
     */
    fun unregisterCallback(id: Any) {
        callbacks.remove(id)
    }

    init {
        Logger2.log(logTag, "constructor()")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Do Nothing
    }

    override fun onLowMemory() {
        // Do Nothing
    }

    override fun onTrimMemory(i: Int) {
        // Do Nothing
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger2.log(logTag, "activity ${activity.localClassName} created")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger2.log(logTag, "activity ${activity.localClassName} destroyed")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        Logger2.log(logTag, "activity ${activity.localClassName} paused")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        Logger2.log(logTag, "activity ${activity.localClassName} resumed")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Logger2.log(logTag, "activity ${activity.localClassName} saveInstanceState")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        Logger2.log(logTag, "activity ${activity.localClassName} started")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        Logger2.log(logTag, "activity ${activity.localClassName} stopped")
        callbacks.forEach { _, cbh ->
            if (cbh is CallbackHolder) {
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        Logger2.log(logTag, "app create")
        mMobileAnalytics.onAppCreate()
        // Runs after analytics has seen the create event.
        mADPDynamicShortcuts.restoreShortcuts()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        Logger2.log(logTag, "app pause")
        // Set before the session, analytics and holder calls, so isResumed already reads false
        // while they run.
        paused = true

        // Background session work starts only for a logged-in user; otherwise nothing
        // session-related happens on pause.
        if (mSessionManager.isLoggedIn()) {
            SessionService.startSessionServiceAppInBackground(context)
        }
        mMobileAnalytics.onAppPause()
        // A holder whose callback throws any Exception is dropped: its key is collected here and
        // removed after the loop, so it gets no later pause or resume calls.
        val staleKeys = ArrayList<Any>()
        callbacks.forEach { k, cbh ->
            try {
                if (cbh is CallbackHolder) {
                    // Pause is signalled with the value 0; onResume sends 1 to the same holders.
                    cbh.callback(0)
                }
            } catch (wref: Exception) {
                staleKeys.add(k)
            }
        }
        staleKeys.forEach { callbacks.remove(it) }

        // Shortcuts are refreshed last, after every holder has been called.
        mADPDynamicShortcuts.refreshShortcuts()
    }

    override fun onResume(owner: LifecycleOwner) {
        Logger2.log(logTag, "app resume")
        // Cleared first, mirroring onPause, so holders called below see isResumed as true.
        paused = false
        if (mSessionManager.isLoggedIn()) {
            SessionService.startServiceKickOffRefresh(context)
        }
        mMobileAnalytics.onAppResume()
        // Same pruning as onPause: any exception marks that key, and removal waits until iteration
        // ends.
        val staleKeys = ArrayList<Any>()
        callbacks.forEach { k, cbh ->
            try {
                if (cbh is CallbackHolder) {
                    cbh.callback(1)
                }
            } catch (wref: Exception) {
                staleKeys.add(k)
            }
        }
        staleKeys.forEach { callbacks.remove(it) }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger2.log(logTag, "app start")
        started = true
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger2.log(logTag, "app stop")
        started = false
        // Only analytics hears about stop; session work and holders are handled in onPause and
        // onResume.
        mMobileAnalytics.onAppStop()
    }
}

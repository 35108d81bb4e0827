/*
 * Builds the Dagger AppComponent in attachBaseContext and keeps it, with the running instance, in
 * companion fields, so static accessors work before onCreate. onCreate then runs one step on the
 * main thread, adding the app manager to the process lifecycle. It hands the other startup steps
 * to separate coroutines on Dispatchers.Default: WebView setup, the crash handler, analytics, the
 * app manager's callbacks, the user agent, visitor data and night mode. Those coroutines are not
 * awaited, so they may finish in any order and after onCreate returns. Any step may read the
 * component, because it is set before onCreate.
 */
package com.galratra.android

import android.app.Application
import android.content.Context
import app.injection.AppInjector
import android.os.Build
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import app.deeplink.UserAgentBuilder
import app.injection.AppComponent
import app.localization.LocalizationManager
import app.injection.DaggerAppComponent
import app.injection.DaggerComponentProvider
import com.galratra.android.rating.RatingPreferences
import com.galratra.android.selrator.model.SelraTorManager
import com.google.firebase.analytics.FirebaseAnalytics
import analytics.EventDataBuilder
import logging.Logger2
import performance.PerformanceTracer
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

open class GalraTraApplication : Application(), DaggerComponentProvider {

    /**
     * SupervisorJob keeps one failing startup coroutine from cancelling the others; Main is only
     * the default, since every launch below passes Dispatchers.Default.
     */
    private val scope = CoroutineScope(
        Dispatchers.Main +
            SupervisorJob()
    )

    private fun setup() {
        getAppComponent().telemetry.registerFirebaseAnalytics(FirebaseAnalytics.getInstance(this))
    }

    /**
     * Reads a lateinit field, so calling this before attachBaseContext throws
     * UninitializedPropertyAccessException.
     */
    override fun getAppComponent(): AppComponent = sAppcomponent

    fun getLocalizationManager(): LocalizationManager = sAppcomponent.localizationManager

    fun getSelraTorManager(): SelraTorManager = sAppcomponent.punchManager.getSelraTorManager()

    /**
     * Android calls this before onCreate, so the component and instance are ready for every later
     * step.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
        sAppcomponent = DaggerAppComponent.factory()
            .create(this)
    }

    override fun onCreate() {
        val trace = PerformanceTracer.startTrace("GalraTraApplication_onCreate")
        super.onCreate()

        Logger2.log(TAG, "onCreate started")

        scope.launch(Dispatchers.Default) {
            // setDataDirectorySuffix exists from API 28 and throws IllegalStateException once a
            // WebView is in use in this process; that case is logged and startup goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    WebView.setDataDirectorySuffix(Application.getProcessName())
                } catch (e: IllegalStateException) {
                    Logger2.logException(TAG, e)
                }
            }
        }

        scope.launch(Dispatchers.Default) {
            installUncaughtHandler()
        }

        context = applicationContext

        scope.launch(Dispatchers.Default) {
            setup()
        }

        val appManager = getAppComponent().appManager
        // The lifecycle observer is added here on the main thread, not in a coroutine; `!!` throws
        // if the component gives a null appManager.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appManager!!)
        scope.launch(Dispatchers.Default) {
            registerActivityLifecycleCallbacks(appManager)
            registerComponentCallbacks(appManager)
            // Code 0 enables the user agent and any other code disables it; if userAgent is still
            // null, the `?.` skips the call.
            appManager.registerCallback(
                this,
                CallbackHolder { userAgent?.setEnabledFlag(it == 0) }
            )
        }

        scope.launch(Dispatchers.Default) {
            if (userAgent == null) {
                userAgent =
                    UserAgentBuilder(this@GalraTraApplication, getAppComponent().environment.envName, USER_APPLICATION, false)
            }

            Logger2.log(TAG, "USER_AGENT = $userAgent")
        }

        scope.launch(Dispatchers.Default) {
            getAppComponent().punchManager.readFromDisk()

            getAppComponent().sharedPreferences.getBoolean("dalnolioDebugFlag", false)
            val androidSettings = getAppComponent().remoteConfigStore.config.androidSettings

            // Comparing with `== false` means a null disableDalnolioAPI skips this block, as true
            // does; only an explicit false sends the visitor data.
            if (androidSettings.disableDalnolioAPI == false) {
                val adpGuid = getAppComponent().adpGuid
                val sessionManager = getAppComponent().sessionManager
                val punchManager = getAppComponent().punchManager
                val envName = getAppComponent().environment.envName

                val eventData = EventDataBuilder(
                    this@GalraTraApplication,
                    adpGuid,
                    sessionManager,
                    punchManager,
                    envName
                )

                getAppComponent().deviceInfo.updateVisitorData(eventData.build())
            }
        }

        scope.launch(Dispatchers.Default) {

            // set default mode for dark mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        // The trace stops before the launched coroutines finish, so it times only the synchronous
        // part of onCreate.
        trace.stop()
    }

    private fun installUncaughtHandler() {
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The handler present before this one is captured first, so crashes still reach it after
        // the logging below.
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            Logger2.logError(TAG, "In Uncaught Exception Handler:", e)

            // Runs before the crash is passed on, because the previous handler or exitProcess may
            // end the process.
            RatingPreferences.resetIfPastDate(getAppComponent().sharedPreferences)

            // go to the registered handler, or exit
            defaultHandler?.uncaughtException(t, e) ?: exitProcess(1)
        }
    }

    companion object {
        private const val TAG = "GalraTraApplication"
        private const val USER_APPLICATION = "isi"
        /**
         * Set to applicationContext on the main thread during onCreate; null before that.
         */
        private var context: Context? = null

        @JvmField
        var userAgent: UserAgentBuilder? = null

        /**
         * Assigned in attachBaseContext; every accessor here reads it and throws if used earlier.
         */
        lateinit var sAppcomponent: AppComponent

        // Not @JvmStatic: a static appComponent() would clash with DaggerComponentProvider's.
        fun appComponent(): AppComponent = sAppcomponent

        val appComponent: AppComponent get() = sAppcomponent

        /** The running application, set when it is attached. */
        private lateinit var instance: GalraTraApplication

        /**
         * Throws if called before attachBaseContext has set instance.
         */
        @JvmStatic
        fun getInstance(): GalraTraApplication = instance

        /** A flag in the app's shared preferences (the user's realm, the application's id). */
        @JvmStatic
        fun setPreference(context: Context, key: String, value: Boolean) {
            // apply() commits in memory at once and writes to disk in the background; the
            // component comes from AppInjector for the given context, not from sAppcomponent.
            AppInjector.appComponent(context).sharedPreferences.edit().putBoolean(key, value).apply()
        }
    }
}

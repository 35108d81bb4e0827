/*
 * Routes analytics events to Pendo through PendoManager and to Firebase Analytics. It applies
 * per-destination filters from remote AnalyticsConfig entries and records session details as
 * Crashlytics custom keys. Firebase logging and default parameters do nothing until
 * registerFirebaseAnalytics supplies an instance, and stop again if a config disables GA4. Changes
 * to sessionInfo call refreshDefaultParameters, which pushes the current session values as
 * Firebase default event parameters. The filter sets only grow as configs are applied, until
 * clearDisabledFilters empties them.
 */
package app.analytics

import android.os.Build
import android.os.Bundle
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoInitializer
import app.pendo.manager.PendoManager
import app.util.Utils
import com.welnolor.android.core.analytics.models.AnalyticsConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import location.ConnectivityState
import logging.Logger2

open class AnalyticsManager(
    private val params: AnalyticsParams,
    mPendoManager: PendoManager,
    private val crashlyticsEnabled: Boolean
): PendoInitializer {
    private val pendoManager: PendoManager = mPendoManager
    private var firebaseAnalytics: FirebaseAnalytics? = null

    private val onPendoUpdate = ::refreshDefaultParameters
    /**
     * Every setter on sessionInfo that calls its callback re-sends the default event parameters.
     */
    val sessionInfo = AnalyticsSessionInfo(onPendoUpdate)

    /**
     * Event names and bundle Category, Action and Label values that block Firebase logging.
     */
    private val ga4DisabledEvents = mutableSetOf<String>()
    private val ga4DisabledLabels = mutableSetOf<String>()
    private val ga4DisabledCategories = mutableSetOf<String>()
    private val ga4DisabledActions = mutableSetOf<String>()

    /**
     * The same four kinds of filter, blocking Pendo tracking.
     */
    private val pendoDisabledEvents = mutableSetOf<String>()
    private val pendoDisabledLabels = mutableSetOf<String>()
    private val pendoDisabledCategories = mutableSetOf<String>()
    private val pendoDisabledActions = mutableSetOf<String>()

    private fun refreshDefaultParameters() {
        setDefaultEventParameters(
            params.versionName,
            params.versionCode,
            params.environment
        )
    }

    override fun initializePendo(
        pendoInitData: PendoInitData,
        isPendoEnabled: Boolean
    ) {
        pendoManager.initializePendo(pendoInitData)
    }

    /**
     * A config applies only when its osType is null or "android", ignoring case. Type "ga4" feeds
     * the Firebase filters and type "dalnolio" feeds the Pendo filters; other types change
     * nothing. New entries are added to the existing sets rather than replacing them.
     */
    fun applyAnalyticsConfig(config: AnalyticsConfig) {
        if (config.osType?.lowercase() == "android" || config.osType == null) {

            if (config.type?.lowercase() == "ga4") {
                if (config.disable == true) {
                    Logger2.logger.info(
                        "AnalyticsManager",
                        "applyAnalyticsConfig(), disabling firebaseAnalytics via remote config setting"
                    )
                    // Dropping the instance turns logFirebaseEvent and setDefaultEventParameters
                    // into no-ops until registerFirebaseAnalytics is called again.
                    firebaseAnalytics = null
                }
                config.disabledLabels?.toSet()?.let { ga4DisabledLabels.addAll(it) }
                config.disabledEvents?.toSet()?.let { ga4DisabledEvents.addAll(it) }
                config.disabledCategories?.toSet()?.let { ga4DisabledCategories.addAll(it) }
                config.disabledActions?.toSet()?.let { ga4DisabledActions.addAll(it) }
            }
        }

        if (config.osType?.lowercase() == "android" || config.osType == null) {
            if (config.type?.lowercase() == "dalnolio") {
                config.disabledLabels?.toSet()?.let { pendoDisabledLabels.addAll(it) }
                config.disabledEvents?.toSet()?.let { pendoDisabledEvents.addAll(it) }
                config.disabledCategories?.toSet()?.let { pendoDisabledCategories.addAll(it) }
                config.disabledActions?.toSet()?.let { pendoDisabledActions.addAll(it) }
            }
        }
    }

    /**
     * Keys with null values are left out. Entries follow the bundle's keySet iteration order.
     */
    fun bundleToMap(bundle: Bundle): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value != null) map[key] = value
        }
        return map
    }

    /**
     * Session fields that are null are skipped. The two flutter_error keys are set to "N/A" on
     * every call.
     */
    fun reportCrashlyticsKeys() {
        if (!crashlyticsEnabled) return
        sessionInfo.watchInstalled?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("WatchInstalled", it)
        }
        sessionInfo.mobileSessionId?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("MobileSessionID", it)
        }
        sessionInfo.mobileInstallId?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("MobileInstallID", it)
        }
        sessionInfo.experience.let { experience ->
            FirebaseCrashlytics.getInstance().setCustomKey("MobileExperience", experience.toString())
            // isMevo is written as true for Mevo and as false otherwise.
            if (experience != ExperienceType.ExperienceMevo) {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    "isMevo",
                    false
                )
            } else {
                FirebaseCrashlytics.getInstance().setCustomKey("isMevo", true)
            }
        }
        sessionInfo.realmId?.let {
            FirebaseCrashlytics.getInstance().setCustomKey("RealmID", it)
        }
        FirebaseCrashlytics.getInstance().setCustomKey("flutter_error_exception", "N/A")
        FirebaseCrashlytics.getInstance().setCustomKey("flutter_error_reason", "N/A")
    }

    fun registerFirebaseAnalytics(firebaseAnalytics: FirebaseAnalytics) {
        Logger2.logger.debug("AnalyticsManager", "registerFirebaseAnalytics")
        this.firebaseAnalytics = firebaseAnalytics
    }

    fun clearDisabledFilters() {
        ga4DisabledEvents.clear()
        ga4DisabledLabels.clear()
        ga4DisabledCategories.clear()
        ga4DisabledActions.clear()
        pendoDisabledEvents.clear()
        pendoDisabledLabels.clear()
        pendoDisabledCategories.clear()
        pendoDisabledActions.clear()
    }

    /**
     * Pendo is sent the event first, before logFirebaseEvent can rewrite the Category in the same
     * bundle, so Pendo sees the original values. Firebase logging here depends on
     * crashlyticsEnabled.
     */
    fun send(
        eventName: String,
        bundle: Bundle,
        percent: Int? = null
    ) {
        sendToPendo(eventName, bundle)
        if (crashlyticsEnabled) {
            logFirebaseEvent(eventName, bundle, percent)
        }
    }

    fun logFirebaseEvent(
        eventName: String,
        bundle: Bundle,
        percent: Int? = null
    ) {
        // The steps run in order: sampling, Category rewrite, filters, then logging.
        firebaseAnalytics?.let { analytics ->
            if (percent?.let {
                Utils.isAlphaBelowPercent(
                    params.uniqueSessionId,
                    it
                )
            } == false) return
            // The caller's bundle is changed in place. With percent 25, a Category "Tap %s"
            // becomes "Tap - Sampled 25" and "Tap" becomes "Tap - Sampled 25". A missing Category
            // becomes "null - Sampled 25".
            percent?.let { percentage ->
                val percentString = "- Sampled $percentage"
                val category = bundle.getString("Category")
                if (category?.contains("%s") == true) {
                    bundle.putString(
                        "Category",
                        String.format(category, percentString)
                    )
                } else {
                    bundle.putString("Category", "$category $percentString")
                }
            }

            if (eventName in ga4DisabledEvents) return
            // Category filters compare against the rewritten Category, so a sampled event's suffix
            // makes a plain filter entry miss it.
            if (ga4DisabledCategories.isNotEmpty() &&
                bundle.getString("Category")?.let { it in ga4DisabledCategories } == true) return
            if (ga4DisabledActions.isNotEmpty() &&
                bundle.getString("Action")?.let { it in ga4DisabledActions } == true) return
            if (ga4DisabledLabels.isNotEmpty() &&
                bundle.getString("Label")?.let { it in ga4DisabledLabels } == true) return

            analytics.logEvent(eventName, bundle)
        }
    }

    /**
     * Checks the event name, then the Category, Action and Label filters, before converting the
     * bundle with bundleToMap.
     */
    fun sendToPendo(eventName: String, bundle: Bundle) {
        if (eventName in pendoDisabledEvents) return
        if (pendoDisabledCategories.isNotEmpty() &&
            bundle.getString("Category")?.let { it in pendoDisabledCategories } == true) return
        if (pendoDisabledActions.isNotEmpty() &&
            bundle.getString("Action")?.let { it in pendoDisabledActions } == true) return
        if (pendoDisabledLabels.isNotEmpty() &&
            bundle.getString("Label")?.let { it in pendoDisabledLabels } == true) return

        pendoManager.trackEvent(eventName, bundleToMap(bundle))
    }

    /**
     * Does nothing without a registered instance. Null session values are stored as null strings,
     * and the app version is written as "name (code)".
     */
    fun setDefaultEventParameters(
        versionName: String,
        versionCode: Int,
        env: String
    ) {
        firebaseAnalytics?.let { analytics ->
            val bundle = Bundle()
            bundle.putString("RealmId", sessionInfo.realmId)
            bundle.putString("MobileDeviceId", sessionInfo.mobileInstallId)
            bundle.putString("DeviceSessionId", sessionInfo.mobileSessionId)
            bundle.putString("DeviceExperienceType", sessionInfo.experience.toString())
            bundle.putString("MobileEnvironment", env)
            bundle.putString("MobileDeviceModel", Build.MODEL)
            bundle.putString("NativeAppVersion", "$versionName ($versionCode)")
            analytics.setDefaultEventParameters(bundle)
        }
    }

    open fun updatePendoMetadata(map: Map<String, Any>) {
        pendoManager.updateVisitorData(map)
    }

    fun isFirebaseInitialized() = null != firebaseAnalytics

    fun logEvent(eventName: String, bundle: Bundle) = send(eventName, bundle)

    companion object {
        fun setFlutterEngineInitialized(
            isCrashlyticsEngineRegistered: Boolean
        ) {
            // IllegalStateException from Crashlytics is swallowed, so calling before Firebase is
            // ready records nothing.
            try {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    CrashlyticsKey.IS_FLUTTER_ENGINE_INITIALIZED.key,
                    isCrashlyticsEngineRegistered
                )
            } catch (e: IllegalStateException) {
                // do nothing
            }
        }

        fun setLoginInfo(
            federated: Boolean,
            oneLogin: Boolean,
            flutter: Boolean
        ) {
            // oneLogin takes precedence over federated; with neither, the type is DIRECT.
            val loginType = if (oneLogin) {
                LoginAnalytics.LoginType.ONE_LOGIN_PAGE
            } else if (federated) {
                LoginAnalytics.LoginType.FEDERATED
            } else LoginAnalytics.LoginType.DIRECT

            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey(
                    CrashlyticsKey.LOGIN_TYPE.key,
                    loginType.value
                )
                crashlytics.setCustomKey(
                    CrashlyticsKey.IS_FLUTTER_LOGIN.key,
                    flutter
                )
            } catch (e: IllegalStateException) {
                // do nothing
            }
        }

        fun setQuickClockType(isQCEnabled: Boolean, online: Boolean) {
            // An enabled quick clock records OFFLINE even when online is true.
            val type = if (isQCEnabled) {
                ConnectivityState.OFFLINE
            } else if (online) {
                ConnectivityState.ONLINE
            } else {
                ConnectivityState.NONE
            }

            try {
                FirebaseCrashlytics.getInstance().setCustomKey(
                    CrashlyticsKey.QUICK_CLOCK_TYPE.key,
                    type.apiValue
                )
            } catch (e: IllegalStateException) {
                // do nothing
            }
        }
    }
}

/*
 * Builds a snapshot of device, session, configuration and feature state for the running app, all
 * at construction time. Values come from the passed-in managers, shared preferences, remote config
 * settings, the server session and the Activity. The init block fills the fields in order: most
 * flags get a default first, then a value from the device or stored preferences, then remote
 * config may switch them off. Dependency injection runs partway through init, and the UAT-mode
 * check after it depends on that. Gson annotations on fields control how the object is serialized.
 */
package com.galratra.android.models

import com.google.gson.annotations.SerializedName

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat

import com.galratra.android.GalraTraApplication
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.biometric.hasEnrolledBiometric
import com.galratra.android.biometric.isHardwareDetected
import com.galratra.android.cache.NetworkObjectCache
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.journey.controllers.cache.NavigationJourneyObjectCache
import com.galratra.android.models.journey.controllers.cache.haveCachedJourney
import com.galratra.android.models.networking.NetworkStatus
import com.galratra.android.networking.NetworkConnectivityManager
import com.galratra.android.nfc.NfcHandler
import com.galratra.android.selrator.PunchManager
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.session.SessionConfigManager
import com.galratra.android.session.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonArray

import java.security.KeyStoreException
import java.security.ProviderException
import java.util.Date
import java.util.TimeZone

import javax.inject.Inject

import logging.Logger

import app.featureflags.FeatureFlagManager
import app.localization.LocalizationManager
import app.location.LocationTracker
import app.util.Utils

@Keep
abstract class AppContextBase(
    activity: Activity,
    sessionManager: SessionManager,
    localizationManager: LocalizationManager,
    networkConnectivityManager: NetworkConnectivityManager,
    adpLocationManager: LocationTracker,
    punchManager: PunchManager,
    sharedPreferences: SharedPreferences,
    gson: Gson,
    appGuid: String,
    featureManager: FeatureManager,
    remoteConfigManager: RemoteConfigManager,
    sessionConfigManager: SessionConfigManager,
    networkObjectCache: NetworkObjectCache,
    mFeatureFlagManager: FeatureFlagManager,
    mAppEnvironment: AppEnvironment
) {

    companion object {
        const val KEY_DEBUG_FORCE_ENABLE_OUTBOUND_SSO = "KeyForceEnableOutboundSso"

        private const val LOGTAG = "AppContext"

        /**
         * KeyguardManager.isDeviceSecure is true when a PIN, pattern or password is set, or the
         * SIM is locked. Its result becomes passcodeEnabled.
         */
        private fun isLockScreenEnabled(context: Context): Boolean {
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            return keyguardManager.isDeviceSecure
        }
    }

    @Transient
    @field:Inject
    lateinit var appEndpoints: AppEndpoints

    var deviceToken: String? = null
    var orgOID: String? = null

    /**
     * Gson writes and reads this field under the key "Locale", not "locale".
     */
    @SerializedName("Locale")
    var locale: LocaleContext
    val build: String
    val containerURLScheme: String
    val deviceOS: String
    val userAgent: String
    val version: String
    val apiServerURL: String
    val timeZone: String
    val appOpenDeviceSettingsURLString: String
    val appOpenLocationSettingsURLString: String
    /**
     * Private, but its two service flags are changed in init once a server session exists.
     */
    private val ocrServices: OcrServices
    var allowOpenAppAction: Boolean
    var allowOpenWebPageAction: Boolean
    private var appearance: String
    var authMode: String
    val ipAddressMap: JsonObject
    val greetingMessage: String
    var pushNotificationRealmEnabled: Boolean
    val deviceOSVersion: String
    var networkInfo: NetworkStatus
    var smsAvailable: Boolean
    var locationServiceReduceAccuracyEnabled: Boolean
    private var enableReadNFCTags: Boolean
    private var enableWriteNFCTags: Boolean
    private var enableReadQRCodes: Boolean
    private var enableWriteQRCodes: Boolean
    private var geofenceMapEnabled: Boolean
    val appSessionId: String
    var deviceId: String
    val deviceModel: String
    val realm: String
    private var appId: String
    var loginFCCRedirectURI: String
    var forceUpdateRequired: Boolean
    var aiTransparencyUrl: String?

    // Debug override values
    private val debugOverrides: Map<String, Any?>?

    // Native only values
    private val nativeOnly: MutableMap<String, Any?>

    // Feature flag enumeration
    private var featureFlags: JsonArray

    /**
     * Comes from the feature flag manager for the current server session and may stay null.
     */
    private var myadpRegion: String?

    // Flag identifying if Debug Console should be shown
    var showDebugConsole: Boolean = false
        /**
         * The setter is private and init never assigns it, so it keeps its false default unless
         * other code in this class changes it.
         */
        private set

    // Flag identifying Cordova audio plugin support
    var supportCordovaAudioPlugin: Boolean = false
        private set

    // Flag indicating whether there is an optional update available
    private var updateAvailable: Boolean = false

    // UAT Mode
    var uatModeAvailable: Boolean = false
    /**
     * Read from shared preferences in init. When true, it stops both biometric checks, which
     * leaves touchIdAvailable and touchIdEnabled false.
     */
    var uatModeEnabled: Boolean = false

    private var wizardSetupEnabled: Boolean = false
    private var uploadFileEnabled: Boolean = false

    private var minimumDeviceOSVersion: String? = null

    // RDBX rules
    var rdbxRules: JsonObject? = null

    // AssociateOID
    var associateOID: String? = null

    // MobileSSO support
    private var canDoMobileSSO: Boolean = false

    // Cached Server Session
    private var serverSessionCached: Boolean = false

    // Location services availability
    private var locationServicesAvailable: Boolean = false

    // Push notification authorized (user enabled notifications)
    private var pushNotificationAuthorized: Boolean = false

    private var touchIdAvailable: Boolean = false
    private var touchIdEnabled: Boolean = false
    private var passcodeEnabled: Boolean = false
    private var selraTorEnabled: Boolean = false
    private var onlinePunchEnabled: Boolean = false
    private var selraTorQueueCount: Long = 0
    private var nativeAppEnvironment: String
    private var pushNotificationTokenId: String
    private var loggedInUserId: String?
    private var lastCacheUpdateList: List<Map<String, Any>>
    private var hasCachedJourneys: Boolean = false

    /**
     * The order of steps matters. version must be set before isAppUpdateAvailable reads it.
     * inject(this) must run before isUatModeAvailable uses appEndpoints. Placeholder flag values
     * are overwritten further down.
     */
    init {
        this.locale = LocaleContext()
        this.ocrServices = OcrServices()

        // Allow Open App link
        this.allowOpenAppAction = true

        // Allow Open WebPage
        this.allowOpenWebPageAction = true

        // Theme
        this.appearance = "light"

        this.build = "12263"
        this.containerURLScheme = String.format("%s://", "adpapp")
        this.deviceOS = "Android"
        this.userAgent = GalraTraApplication.userAgent.toString()
        this.version = "25.26.0"
        this.apiServerURL = sessionManager.getApiServerUrl()
        // With daylight set to false, this gives the short standard-time name. For example, a US
        // Pacific zone yields "PST" even in summer.
        this.timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
        this.appOpenDeviceSettingsURLString = "app-settings-dummy-url://com.galratra.android"
        // This is an Intent action string, not a URL, despite the field name.
        this.appOpenLocationSettingsURLString = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
        // Falls back to "PWD" when the session manager returns null.
        this.authMode = sessionManager.getAuthMode() ?: "PWD"
        this.ipAddressMap = getIpMap()
        // Computed once from the time of construction, so the greeting does not change if this
        // object lives past that time of day.
        this.greetingMessage = localizationManager.getGreeting(Date())
        // False when there is no server session or when that session's field is null.
        this.pushNotificationRealmEnabled = sessionManager.getServerSession()?.communicationHubAddDefaultDevice != null
        this.deviceOSVersion = Build.VERSION.RELEASE
        this.networkInfo = networkConnectivityManager.getNetworkStatus()

        // The telephony feature is used to decide whether SMS is available. A device without it
        // reports false.
        this.smsAvailable = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

        // Location Services
        this.locationServiceReduceAccuracyEnabled = true

        // These true values are only defaults. The NFC, QR and geofence flags are replaced from
        // preferences and remote config further down.
        this.enableReadNFCTags = true
        this.enableWriteNFCTags = true
        this.enableReadQRCodes = true
        this.enableWriteQRCodes = true
        this.geofenceMapEnabled = true

        this.appSessionId = SessionManager.getSessionId()
        this.deviceId = appGuid
        this.deviceModel = Build.MODEL
        this.realm = sessionManager.getCurrentRealmId() ?: "ISI" // default value
        this.appId = sessionManager.getAppName()
        this.loginFCCRedirectURI = "/auth/v1/serverSession"
        // && binds tighter than ||, so this is A || (B && C). The dashboard-specific version check
        // counts only when the native dashboard is enabled.
        this.forceUpdateRequired =
            // fetch from remote config
            remoteConfigManager.isForceContainerVersionMet() ||
                sessionManager.isNativeDashboardEnabled && remoteConfigManager.isMevoForceContainerVersionMet()
        this.aiTransparencyUrl = remoteConfigManager.getSettings().aiTransparencyUrl

        // A fixed map: every override is false or null at construction, and nothing in this class
        // changes it.
        this.debugOverrides = mapOf(
            "enableFlutterFederatedLogin" to false,
            "forceMaterial3" to false,
            "hostOverrideSwitch" to false,
            "serverOverrideFromDomain" to null,
            "serverOverrideToDomain" to null,
            "myADPVersionSwitch" to false,
            "myAdpVersionNumber" to null,
            "synergVersionSwitch" to false,
            "synergVersionNumber" to null,
            "forceAssist" to false,
            "enableWebsocketProxy" to false,
            "websocketProxyUrl" to null,
            "dalnolioDebugFlag" to false,
            "enableDemoLogin" to false
        )

        // Native only values
        this.nativeOnly = mutableMapOf()
        this.featureFlags = getFeatureFlagValue(mFeatureFlagManager)
        this.myadpRegion = mFeatureFlagManager.getRegion(sessionManager.getServerSession())

        // Fills appEndpoints. The log line after it records whether injection succeeded before the
        // next line reads it.
        GalraTraApplication.appComponent.inject(this)

        Logger.log(LOGTAG, "appEndpoints is configured: ${this::appEndpoints.isInitialized}")
        this.uatModeAvailable = AuthManagerBase.isUatModeAvailable(remoteConfigManager, appEndpoints)
        this.uatModeEnabled = AuthManagerBase.isUatModeEnabled(sharedPreferences)

        // Both NFC flags start from the same device/preference check and may be narrowed by remote
        // config below.
        this.enableReadNFCTags = NfcHandler.isNfcEnabled(activity, sharedPreferences) // fetch from data store
        this.enableWriteNFCTags = NfcHandler.isNfcEnabled(activity, sharedPreferences) // fetch from data store
        // The preference stores a disable flag, so it is inverted. A missing key reads as false,
        // which leaves QR enabled.
        this.enableWriteQRCodes =
            !sharedPreferences.getBoolean(
                "disableOnlineTimeTransferQR",
                false
            ) // fetch from data store
        // QR reading follows the same preference as QR writing.
        this.enableReadQRCodes = this.enableWriteQRCodes // fetch from data store
        this.geofenceMapEnabled =
            !sharedPreferences.getBoolean("disableOnlineTimeMapLocator", false) // fetch from data store
        // Depends on version being assigned earlier in init.
        this.updateAvailable =
            isAppUpdateAvailable(
                remoteConfigManager,
                sessionManager.getServerSession()
            ) // fetch from remote config or Mongo DB
        val settings = remoteConfigManager.getSettings()
        // If settings is null, wizardSetupEnabled and uploadFileEnabled keep false,
        // minimumDeviceOSVersion stays null, and the NFC flags keep their device values.
        if (settings != null) {
            this.wizardSetupEnabled =
                !(settings.disableNativeFederation ?: false) // fetch from remote config
            this.uploadFileEnabled = !(
                settings.disableUploadFile
                    ?: false
                ) // fetch from Remote Config
            // Combined with &&, so remote config can only turn NFC off. A null disableNfc counts
            // as not disabled.
            this.enableReadNFCTags =
                enableReadNFCTags && (
                    !(settings.disableNfc ?: false)
                    ) // fetch from Remote Config
            this.enableWriteNFCTags =
                enableWriteNFCTags && (
                    !(settings.disableNfc ?: false)
                    ) // fetch from Remote Config
            // A null or blank warning version becomes "7.0".
            this.minimumDeviceOSVersion =
                settings.minimumDeviceOSVersionWarning.let {
                    if (it.isNullOrBlank()) "7.0" else it
                }
        }
        // The session's rules are turned into a Gson tree. asJsonObject throws
        // IllegalStateException if they serialize to anything other than a JSON object.
        sessionManager.getServerSession()?.rdbxRules?.let {
            this.rdbxRules = gson.toJsonTree(it).asJsonObject
        }
        sessionManager.getServerSession()?.associateOID?.let {
            this.associateOID = it
        }

        // Mobile SSO is turned on only by an outbound SSO URI in the session. Otherwise it keeps
        // its false default.
        if (sessionManager.getServerSession()?.outboundSSOAuthURI != null) {
            this.canDoMobileSSO = true
        }

        sessionManager.getServerSession()?.let { serverSession ->
            val mobileBankRoutingServiceUri: String? = serverSession.mobileBankRoutingServiceUri

            // Joins the session API URL, "/redboxroute" and the routing URI. For example, "A" and
            // "/b" give "A/redboxroute/b". If there is no session, the result is "".
            val bankRoutingUrl =
                sessionManager.getServerSession()?.let { serverSession ->
                    "${serverSession.apiServerURL}/redboxroute${serverSession.mobileBankRoutingServiceUri}"
                } ?: ""
            // Enabled only when the built URL does not contain the fixed OCR bank-routing path,
            // the session's routing URI is non-empty, and the camera has autofocus.
            this.ocrServices.bankRoutingServiceEnabled =
                !bankRoutingUrl.contains("/myadpapi/ocr/v1/bank-routing-info") &&
                !mobileBankRoutingServiceUri.isNullOrEmpty() &&
                Utils.hasCameraAutofocus(activity)
            // A null kill switch counts as off, so the paycard service stays enabled.
            this.ocrServices.paycardIngoServiceEnabled = !(serverSession.paycardIngoKillSwitch ?: false)
            this.serverSessionCached = serverSession.perfCachedManifest ?: false
        }

        this.locationServicesAvailable = adpLocationManager.isLocationEnabledSafely()
        this.pushNotificationAuthorized = NotificationManagerCompat.from(activity).areNotificationsEnabled()

        // If either exception is caught, it is logged and touchIdAvailable keeps its false
        // default.
        try {
            this.touchIdAvailable = if (!uatModeEnabled) {
                isHardwareDetected(activity)
            } else {
                false
            }
        } catch (e: KeyStoreException) {
            Logger.logException(LOGTAG, e)
        } catch (e: ProviderException) {
            Logger.logException(LOGTAG, e)
        }
        // Enrollment is checked only when biometric hardware was detected. A SecurityException is
        // logged and leaves touchIdEnabled false.
        if (this.touchIdAvailable) {
            try {
                this.touchIdEnabled = if (!uatModeEnabled) {
                    hasEnrolledBiometric(activity)
                } else {
                    false
                }
            } catch (se: SecurityException) {
                Logger.logException(LOGTAG, se)
            }
        }
        this.passcodeEnabled = isLockScreenEnabled(activity)

        // Offline Online Punch
        this.selraTorEnabled = punchManager.isSelraTorAvailable()
        this.onlinePunchEnabled = punchManager.isOnlinePunchAvailable()
        this.selraTorQueueCount = punchManager.getSelraTorManager().getPunchCount()

        // Theme
        this.appearance = if ((activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            "dark"
        } else {
            "light"
        }

        this.nativeAppEnvironment = mAppEnvironment.envName

        // When no token is stored, this is an empty string, never null.
        this.pushNotificationTokenId = sharedPreferences.getString("fcmRegistrationToken", "") ?: ""
        this.loggedInUserId = sessionManager.getUserId()

        Logger.log(LOGTAG, "Locale set to lang ${this.locale.language}, region: ${this.locale.region}")

        // orgOID is the only entry init adds to nativeOnly, and only when the session supplies
        // one.
        sessionManager.getServerSession()?.orgOID?.let {
            nativeOnly.put("orgOID", it)
        }

        lastCacheUpdateList = updateLastCacheTime(sessionConfigManager)
        // True only when a "MYSELF" journey is cached and the journey-cache feature has not been
        // killed in the mobile config.
        hasCachedJourneys = (
            networkObjectCache.haveCachedJourney("MYSELF") &&
                !NavigationJourneyObjectCache.Companion.isJourneyCacheFeatureKilled(
                    remoteConfigManager.getMobileConfig()
                )
            )
    }

    private fun getFeatureFlagValue(mfeatureFlagManager: FeatureFlagManager): JsonArray {
        return mfeatureFlagManager.getFeatureFlags()
    }

    /**
     * Returns a JsonObject with exactly one entry: "en0" mapped to the loopback address. No
     * network interface is queried.
     */
    private fun getIpMap(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("en0", "127.0.0.1")
        return jsonObject
    }

    /**
     * Remote config takes precedence. When its minimum soft version is present, the server session
     * value is ignored. A positive result from Utils.compareVersions(candidate, version) counts as
     * an update being available. With neither source present, the result is false.
     */
    private fun isAppUpdateAvailable(
        remoteConfigManager: RemoteConfigManager,
        serverSession: ServerSession?
    ): Boolean {
        val updateAvailable: Boolean
        val minSoftContainerVersion = remoteConfigManager.getSettings().minSoftContainerVersion
        // updateAvailable is calculated using minSoftContainerVersion for Remote Config and androidAppVersion from Mongo DB
        when {
            minSoftContainerVersion != null -> {
                Logger.log(LOGTAG, "updating app version from Remote Config = $minSoftContainerVersion")
                updateAvailable = Utils.compareVersions(minSoftContainerVersion, version) > 0
            }
            serverSession?.androidAppVersion != null -> {
                val androidAppVersion = serverSession.androidAppVersion
                Logger.log(LOGTAG, "updating app version from Mongo DB = $androidAppVersion")
                // The !! is sound here because the when branch above already checked
                // androidAppVersion for null.
                updateAvailable = Utils.compareVersions(androidAppVersion!!, version) > 0
            }
            else -> {
                updateAvailable = false
                Logger.log(LOGTAG, "unknown current prod version, returning false for isAppUpdateAvailable()")
            }
        }
        return updateAvailable
    }

    /**
     * Returns an empty list when cacheExpiration is null. Otherwise it returns a single map, with
     * "serverSession" pointing to that value as a Long.
     */
    private fun updateLastCacheTime(sessionConfigManager: SessionConfigManager): List<Map<String, Any>> {
        val cacheList = mutableListOf<Map<String, Any>>()
        sessionConfigManager.cacheExpiration?.let {
            cacheList.add(mapOf("serverSession" to it.toLong()))
        }

        return cacheList
    }
}

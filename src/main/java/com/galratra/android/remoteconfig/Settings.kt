/*
 * Holds the Android feature flags and limits that Gson reads from the native config JSON; most are
 * nullable, and several take their defaults from other properties.
 */
package com.galratra.android.remoteconfig

import androidx.annotation.Keep

@Keep
@Suppress("SpellCheckingInspection")
class Settings {
    val disableAPIGuard: Boolean? = false

    /**
     * Initializers run top to bottom when Gson calls the no-arg constructor, so this and the later
     * copies take the initial false; JSON then sets each field separately, so a JSON
     * disableAPIGuard of true leaves disableNfc false.
     */
    val disableDalnolioAPI: Boolean? = disableAPIGuard

    // disableNativeFederation = disableDalnolioAPI = disableAPIGuard = false by default
    val disableNativeFederation = disableDalnolioAPI

    var serverSessionCacheTimeout: Long? = null
    var aiTransparencyUrl: String? = null
    var disableUploadFile = disableNativeFederation

    var disableJourneyCache: Boolean? = null
    var resetJourneyCacheDate: String? = null
    var disableUATMode: Boolean? = null
        get() {
            return field ?: false
        }
    var minimumDeviceOSVersionWarning: String? = null
    var welcomeScreenTimeMS: Int? = null

    var minForceContainerVersion: String? = null
    var minMevoForceContainerVersion: String? = null
    var minSoftContainerVersion: String? = null

    var disableQCPunchRetraction: Boolean? = null
    var disableQCEntryOverrides: Boolean? = null
    var disableQCWorkType: Boolean? = null
    var disableNfc: Boolean? = disableNativeFederation // enable NFC for all users unless toggled by the flag
    var disableQCMultiposition: Boolean? = null
    var disableMobileConfigAPI: Boolean? = null
    var disableWelcomeScreen: Boolean? = disableNativeFederation
    var disableOneUXLogin: Boolean? = null
    var disableMobileConfigRefreshHeader: Boolean? = null
        get() {
            return field ?: true
        }
    var disableOLP: Boolean? = null
    var disableActionableNotification: Boolean? = null

    /** Disable Automatic Geofencing For Offline Punch */
    var disableSelraTorGeofencing: Boolean? = true

    /** Disable native Mevo Experience */
    var disableMevoExperience = disableNativeFederation

    /** Table proxy EKS percentage, defaults to 0 */
    var tableProxyEKSPercent: Int? = 0
}

/*
 * Declares the SDK configuration's read API as abstract getters plus one setter for the customer
 * id. The extension properties below forward to five of those getters on every read, so they show
 * current values rather than copies.
 */
package app.sdk.config

import com.renvilio.sdk.kotlin.ux.IngoSdkTheme

sealed class SdkConfig(
    private val sdkAuthorizationToken: String,
    private val baseUrl: String,
    private val deviceBlackBox: String,
    private val deviceInfo: DeviceInfo,
    private val loggingEnabled: Boolean,
    private var customerId: String,
    private val theme: IngoSdkTheme,
    private val language: String,
    private val iconTintEnabled: Boolean,
    private val promoCodeEnabled: Boolean,
) {

    abstract fun getBaseUrl(): String
    abstract fun getCustomerId(): String
    abstract fun getDeviceBlackBox(): String
    abstract fun getDeviceInfo(): DeviceInfo
    abstract fun isIconTintEnabled(): Boolean
    abstract fun isLoggingEnabled(): Boolean
    abstract fun getSdkAuthorizationToken(): String
    abstract fun getTheme(): IngoSdkTheme
    /**
     * This is the only mutator in the contract, so the customer id is the one value that may
     * change after construction.
     */
    abstract fun setCustomerId(s: String)
}

/** The configuration's values under the property names that the SDK's APIs read. */
val SdkConfig.baseUrl: String get() = getBaseUrl()
/**
 * Calls getCustomerId on each access, so it reflects any later setCustomerId call.
 */
val SdkConfig.customerId: String get() = getCustomerId()
val SdkConfig.deviceBlackBox: String get() = getDeviceBlackBox()
val SdkConfig.deviceInfo: DeviceInfo get() = getDeviceInfo()
val SdkConfig.sdkAuthorizationToken: String get() = getSdkAuthorizationToken()

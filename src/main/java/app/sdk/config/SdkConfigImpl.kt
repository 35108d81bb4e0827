/*
 * Holds the concrete SDK configuration, which can only be created through its nested Builder. The
 * Builder collects values through chained setters. build then checks the required values, reads
 * the device blackbox once from the provider, and passes everything to the private constructor.
 * After that, only the customer id can change.
 */
package app.sdk.config

import blackbox.DeviceBlackBoxProvider
import com.renvilio.sdk.kotlin.ux.IngoSdkTheme

/**
 * The constructor is private, so instances come only from Builder.build after its checks pass.
 */
class SdkConfigImpl private constructor(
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
) : SdkConfig(sdkAuthorizationToken,baseUrl,deviceBlackBox,deviceInfo,loggingEnabled,customerId,theme,language,iconTintEnabled,promoCodeEnabled) {

    override fun getBaseUrl(): String = baseUrl

    override fun getCustomerId(): String = customerId

    override fun getDeviceBlackBox(): String = deviceBlackBox

    override fun getDeviceInfo(): DeviceInfo = deviceInfo

    override fun isIconTintEnabled(): Boolean = iconTintEnabled


    override fun isLoggingEnabled(): Boolean = loggingEnabled

    override fun getSdkAuthorizationToken(): String = sdkAuthorizationToken

    override fun getTheme(): IngoSdkTheme = theme

    /**
     * Replaces the customer id in place, with no blank check of the kind build applies.
     */
    override fun setCustomerId(customerId: String) {
        this.customerId = customerId
    }

    /**
     * With these defaults a caller sets only what it needs: the theme is a fresh IngoSdkTheme,
     * icon tint and promo code start enabled, and logging starts disabled.
     */
    data class Builder(
        private var sdkAuthorizationToken: String = "",
        private var baseUrl: String = "",

        /**
         * PROVIDES THE DEVICE BLACKBOX, READ ONCE WHEN THE CONFIG IS BUILT
         */
        private var deviceBlackBoxProvider: DeviceBlackBoxProvider? = null,

        /**
         * APP PROVIDES THE INFO ABOUT THE DEVICE IT IS RUNNING ON
         */
        private var deviceInfo: DeviceInfo? = null,

        private var loggingEnabled : Boolean = false,

        /**
         * APP NEEDS TO BE FORWARDING US THE CUSTOMER ID
         */
        private var customerId: String = "",

        private var theme: IngoSdkTheme = IngoSdkTheme(),

        /**
         * LANGUAGE THE APP IS CURRENTLY USING
         */
        private var language: String = "",

        private var iconTintEnabled: Boolean = true,

        private var promoCodeEnabled : Boolean = true,
    ) {
        /**
         * Each setter returns this same builder through apply, so calls chain, e.g.
         * Builder().setBaseUrl(u).setCustomerId(c).build().
         */
        fun setSdkAuthorizationToken(sdkAuthorizationToken: String) = apply { this.sdkAuthorizationToken = sdkAuthorizationToken }

        fun setBaseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun setDeviceBlackBoxProvider(deviceBlackBox: DeviceBlackBoxProvider) = apply { this.deviceBlackBoxProvider = deviceBlackBox }

        fun setDeviceInfo(deviceInfo: DeviceInfo) = apply { this.deviceInfo = deviceInfo }

        fun setCustomerId(customerId: String) = apply { this.customerId = customerId }

        fun setTheme(theme: IngoSdkTheme) = apply { this.theme = theme }

        fun setIconTintEnabled(iconTintEnabled: Boolean) = apply { this.iconTintEnabled  = iconTintEnabled }

        fun setLoggingEnabled(loggingEnabled: Boolean) = apply { this.loggingEnabled  = loggingEnabled }

        fun setPromoCodeEnabled(isEnabled : Boolean) = apply { this.promoCodeEnabled = isEnabled }

        /**
         * The checks run in a fixed order, and the first failure throws a RuntimeException.
         * isBlank rejects empty and whitespace-only strings, so a customer id of "  " fails.
         */
        fun build() : SdkConfigImpl {
            if (sdkAuthorizationToken.isBlank()) throw RuntimeException("Sdk Authentication Token is Required")
            if (baseUrl.isBlank()) throw RuntimeException("Base URL is Required")
            // The provider is consulted only here, once per build, so the config keeps a snapshot.
            // With no provider set, the safe call yields null and the elvis branch throws.
            val deviceBlackBox = deviceBlackBoxProvider?.getDeviceBlackBox() ?: throw RuntimeException("Device Blackbox Provider is required")
            if (deviceBlackBox.isBlank()) throw RuntimeException("A valid device blackbox is required")
            // This explicit check guarantees that the !! on deviceInfo below cannot throw.
            if (deviceInfo == null) throw RuntimeException("Device Info Cannot Be Null")
            if (customerId.isBlank()) throw RuntimeException("Customer Id can't be blank")

            return SdkConfigImpl(
                sdkAuthorizationToken = sdkAuthorizationToken,
                baseUrl = baseUrl,
                deviceBlackBox = deviceBlackBox,
                deviceInfo = deviceInfo!!,
                loggingEnabled = loggingEnabled,
                customerId = customerId,
                theme = theme,
                language = language,
                iconTintEnabled = iconTintEnabled,
                promoCodeEnabled = promoCodeEnabled
            )
        }
    }
}

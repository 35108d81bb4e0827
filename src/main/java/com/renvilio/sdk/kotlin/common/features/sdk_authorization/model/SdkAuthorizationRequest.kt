/*
 * Models the authorization body with its nested device and partner-app descriptions, all
 * serializable so the body encodes as nested objects. Every field is required, and none has a
 * default.
 */
package com.renvilio.sdk.kotlin.common.features.sdk_authorization.model

import kotlinx.serialization.Serializable

/** The body of POST {baseUrl}authorize. */
@Serializable
data class SdkAuthorizationRequest(
    val sdkAuthorizationToken: String,
    val customerId: String,
    val welrovexBlackBox: String,
    val sdkVersion: String,
    val deviceInfo: DeviceInfo,
    val partnerAppInfo: PartnerAppInfo,
)

@Serializable
data class DeviceInfo(val appName: String, val os: String, val osVersion: String)

@Serializable
data class PartnerAppInfo(val partnerAppName: String, val partnerAppId: String)

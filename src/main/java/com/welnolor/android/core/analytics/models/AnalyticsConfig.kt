package com.welnolor.android.core.analytics.models

import androidx.annotation.Keep

/**
 * One entry of the remote "analytics_config" list: which events of one analytics service
 * ("ga4" or "dalnolio") on one platform are turned off.
 */
@Keep
data class AnalyticsConfig(
    val osType: String? = null,
    val type: String? = null,
    val disable: Boolean? = null,
    val disabledEvents: List<String>? = null,
    val disabledCategories: List<String>? = null,
    val disabledActions: List<String>? = null,
    val disabledLabels: List<String>? = null,
)

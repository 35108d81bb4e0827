/*
 * Top-level wrapper whose notifications section may be null when absent.
 */
package com.galratra.android.notificationcenter.models

import androidx.annotation.Keep

@Keep
data class NativeConfig(val notifications: Notifications?)

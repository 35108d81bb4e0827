/*
 * Holds the device's timezone code, which defaults to an empty string.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
data class ClockUserData(
    var deviceTimezoneCode: String = ""
)

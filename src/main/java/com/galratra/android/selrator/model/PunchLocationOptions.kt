/*
 * Plain, non-Parcelable holder of an optional flag and an integer minimum for punch location
 * settings.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class PunchLocationOptions(
        var optional: Boolean,
        var minValue: Int
)

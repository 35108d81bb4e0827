/*
 * One punch clock entry with its time text, optional id, action code, comments and location;
 * Parcelize generates its Parcel writing and reading.
 */
package com.galratra.android.selrator.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
class PunchClockEntry(
    var entryDateTime: String = "",
    var entryId: String? = null,
    var actionCode: CodeValueType? = null,
    var comments: List<Comment>? = null,
    var validGeoLocationID: String? = null,
    var punchLocation: PunchLocation? = null
) : Parcelable

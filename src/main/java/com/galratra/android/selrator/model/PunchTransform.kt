/*
 * Holds the parcelable input for a punch: a clock entry that is never null, an optional action
 * code and optional attestation tags and answers. Equality and hashing compare all four fields by
 * value.
 */
package com.galratra.android.selrator.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PunchTransform(

        var clockEntry: PunchClockEntry = PunchClockEntry(),

        var actionCode: CodeValueType? = CodeValueType(),

        var attestationTags: List<AttestationTag>? = null,

        var attestation: PunchAttestation? = null) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PunchTransform) return false

        if (clockEntry != other.clockEntry) return false
        if (actionCode != other.actionCode) return false
        if (attestationTags != other.attestationTags) return false
        if (attestation != other.attestation) return false

        return true
    }

    override fun hashCode(): Int {
        // clockEntry cannot be null, so it is hashed directly. Each nullable field adds 0 when
        // absent before the running total is multiplied by 31.
        var result = clockEntry.hashCode()
        result = 31 * result + (actionCode?.hashCode() ?: 0)
        result = 31 * result + (attestationTags?.hashCode() ?: 0)
        result = 31 * result + (attestation?.hashCode() ?: 0)
        return result
    }
}

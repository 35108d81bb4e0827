/*
 * Transform section of a posted event. It holds the clock entry plus attestation tags and
 * attestation, which OfflineTransferPost copies from the stored punch. The clock entry defaults to
 * a new ClockEntry and the attestation fields default to null.
 */
package com.galratra.android.selrator.model.transfer

import androidx.annotation.Keep
import com.galratra.android.selrator.model.AttestationTag
import com.galratra.android.selrator.model.PunchAttestation
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class TransformPost(
    @Expose
    @SerializedName("clockEntry")
    var clockEntry: ClockEntry = ClockEntry(),

    @Expose
    @SerializedName("attestationTags")
    var attestationTags: List<AttestationTag>? = null,

    @Expose
    @SerializedName("attestation")
    var attestation: PunchAttestation? = null
)

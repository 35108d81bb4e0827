/*
 * Builds PunchEvent objects by filling a fresh PunchEvent's codes, event context and clock entry
 * from plain strings. build puts the action code on data.transform.actionCode. buildOnline instead
 * puts the action code on the clock entry, clears the transform-level code and stamps the
 * "QuickClock" originator. It can also fill assignment, badge, attestation and geo data. All
 * attestation arguments share one PunchAttestation, created by whichever optional argument is
 * handled first, and a geo id must pass isValidGeoLocationId before it is stored.
 */
package com.galratra.android.selrator.model

class PunchEventBuilder {
    companion object {

        @JvmStatic
        fun build(
            serviceCategoryCode: String,
            eventNameCode: String,
            associateOid: String,
            entryDateTime: String,
            actionCodeValue: String
        ): PunchEvent =
            PunchEvent().apply {
                this.serviceCategoryCode.codeValue = serviceCategoryCode
                this.eventNameCode.codeValue = eventNameCode
                data.eventContext.associateOID = associateOid
                // The safe call means that if the new event has no transform actionCode object,
                // the action code value is not stored anywhere.
                data.transform.actionCode?.codeValue = actionCodeValue
                data.transform.clockEntry.entryDateTime = entryDateTime
            }

        @JvmStatic
        fun buildOnline(
            serviceCategoryCode: String,
            eventNameCode: String,
            associateOid: String,
            entryDateTime: String,
            actionCodeValue: String,
            workAssignmentId: String? = null,
            badgeId: String? = null,
            geo: ValidGeoLocation? = null,
            sectionId: String? = null,
            attestationTags: List<AttestationTag>? = null,
            attestationActionId: String? = null,
            attestationActionCode: String? = null,
            attestationTransactionID: String? = null
        ): PunchEvent =
            PunchEvent().apply {
                this.serviceCategoryCode.codeValue = serviceCategoryCode
                this.eventNameCode.codeValue = eventNameCode
                data.eventContext.associateOID = associateOid
                data.transform.clockEntry.entryDateTime = entryDateTime
                data.transform.clockEntry.actionCode = CodeValueType(actionCodeValue)
                // Here the action code lives only in the clock entry, so the transform-level copy
                // is nulled and the event never carries both.
                data.transform.actionCode = null
                originator = PunchOriginator("QuickClock")
                data.eventContext.workAssignmentID = workAssignmentId
                data.eventContext.badgeID = badgeId
                attestationTags?.let { data.transform.attestationTags = it }
                // Each attestation block creates the attestation only if it is still null, seeded
                // with its own field, and then sets that field anyway. Later blocks reuse the same
                // instance, so passing both an action id and a transaction id yields one
                // attestation holding both.
                attestationActionId?.let {
                    if (data.transform.attestation == null) {
                        data.transform.attestation =
                            PunchAttestation(attestationActionId = attestationActionId)
                    }
                    data.transform.attestation?.attestationActionId = attestationActionId
                }
                attestationActionCode?.let {
                    if (data.transform.attestation == null) {
                        data.transform.attestation =
                            PunchAttestation(attestationActionCode = attestationActionCode)
                    }
                    data.transform.attestation?.attestationActionCode = attestationActionCode
                }
                attestationTransactionID?.let {
                    if (data.transform.attestation == null) {
                        data.transform.attestation =
                            PunchAttestation(attestationTransactionID = attestationTransactionID)
                    }
                    data.transform.attestation?.attestationTransactionID = attestationTransactionID
                }
                sectionId?.let {
                    // A new Section carrying this id is built only when the attestation has no
                    // section yet; an existing section object is kept as is.
                    val section = data.transform.attestation?.section
                        ?: Section().apply { sectionID = it }
                    if (data.transform.attestation == null) {
                        data.transform.attestation = PunchAttestation(section = section)
                    }
                    data.transform.attestation?.section = section
                }
                geo?.let {
                    data.transform.clockEntry.apply {
                        // An absent or rejected id is stored as null instead of failing the whole
                        // punch, while the location below is still recorded.
                        validGeoLocationID =
                            if (isValidGeoLocationId(it.validGeoLocationID)) it.validGeoLocationID else null
                        // A null range gives an Accuracy with both value and unit null, not a null
                        // accuracy.
                        punchLocation = PunchLocation(
                            Accuracy(it.range?.unitValue, it.range?.unitCode),
                            it.location?.address
                        )
                    }
                }
            }

        // A geo location id is accepted only when present and free of the listed special characters.
        fun isValidGeoLocationId(geoId: String?): Boolean {
            // A null id returns false. Otherwise any one listed character rejects the id: "AB12"
            // passes, while "A;B" is rejected because indexOfAny finds ';' at index 1.
            val badSpecialChars = "'`;&|<>*()^\\".toCharArray()
            return geoId != null &&
                    geoId.indexOfAny(badSpecialChars) == -1
        }
    }
}

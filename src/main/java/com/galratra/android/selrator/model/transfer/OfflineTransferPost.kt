/*
 * Builds the payload for posting a transfer punch from a stored punch and a given entry time.
 * Codes, context and attestation come from the stored punch event, with fixed defaults when the
 * event or a code is missing. The transfer's labor allocations and override codes are filtered
 * into the clock entry. That entry, inside a transform and post data, becomes the single event of
 * the returned OfflineTransferPostData.
 */
package com.galratra.android.selrator.model.transfer

import androidx.annotation.Keep
import app.deeplink.ColorHexFormatter
import com.galratra.android.selrator.model.CodeType
import com.galratra.android.selrator.model.TransferPunch

@Keep
class OfflineTransferPost {
    companion object {
        @JvmStatic
        fun generate(punch: TransferPunch, entryDateTime: String): OfflineTransferPostData {
            val punchEvent = punch.punchEvent
            // Falls back to "time" when the punch has no event or the event has no service
            // category code.
            val serviceCategoryCode = ServiceCategoryCode(
                punchEvent?.serviceCategoryCode?.codeValue ?: "time"
            )
            val eventNameCode = EventNameCode(
                punchEvent?.eventNameCode?.codeValue ?: "clock.punch"
            )
            // The associate comes from the punch itself; badge and work assignment IDs are null
            // when the event or its context is missing.
            val eventContext = EventContext(
                punch.associateOid,
                punchEvent?.data?.eventContext?.badgeID,
                punchEvent?.data?.eventContext?.workAssignmentID
            )

            // The punch time comes from entryDateTime, not from the stored punch event. An online
            // event holds its code in the clock entry, an offline one beside it.
            val clockEntry = ClockEntry(
                entryDateTime = entryDateTime,
                actionCode = ActionCode((punchEvent?.data?.transform?.clockEntry?.actionCode ?: punchEvent?.data?.transform?.actionCode)?.codeValue),
                punchLocation = punchEvent?.data?.transform?.clockEntry?.punchLocation,
                validGeoLocationID = punchEvent?.data?.transform?.clockEntry?.validGeoLocationID,

                advancedClockComment = punch.transfer.comment
            )

            // Allocations whose code counts as empty under isEmptyAllocationCode are skipped; the
            // rest are rebuilt as fresh CodeType values in list order.
            punch.transfer.laborAllocations.forEach { item ->
                if (!item.allocationCode.isEmptyAllocationCode()) {
                    // An empty category code or short name becomes "Labor-Categories", so a
                    // category of ("", "") is posted as ("Labor-Categories", "Labor-Categories").
                    clockEntry.laborAllocations.add(
                        LaborAllocationPost(
                            CodeType(
                                item.allocationCode.codeValue,
                                item.allocationCode.shortName,
                                ColorHexFormatter.format(item.allocationCode.longName),
                                ColorHexFormatter.format(item.allocationCode.foreignKey)
                            ),
                            CodeType(
                                item.allocationTypeCode.codeValue,
                                item.allocationTypeCode.shortName
                            ),
                            CodeType(
                                item.allocationCategoryTypeCode.codeValue.ifEmpty { "Labor-Categories" },
                                item.allocationCategoryTypeCode.shortName.ifEmpty { "Labor-Categories" }
                            )
                        )
                    )
                }
            }

            // Override entries whose code value is empty or only whitespace are dropped; the rest
            // are added as the same objects.
            punch.transfer.entryOverrideCodes.forEach { item ->
                if (!item.overrideCode.codeValue.isBlank()) {
                    clockEntry.entryOverrideCodes.add(item)
                }
            }

            // Attestation tags and attestation are taken unchanged from the stored event's
            // transform, and are null when it has none.
            val transform = TransformPost(
                clockEntry = clockEntry,
                attestationTags = punchEvent?.data?.transform?.attestationTags,
                attestation = punchEvent?.data?.transform?.attestation
            )
            val data = PostData(eventContext, transform)

            // The returned payload's events list holds exactly one event.
            val transferPostData = OfflineTransferPostData()
            val event = Event(serviceCategoryCode, eventNameCode, data)
            transferPostData.events.add(event)
            return transferPostData
        }
    }
}

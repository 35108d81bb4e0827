/*
 * Builds the request body for retracting a punch from a RetractionPunch and a caller-supplied
 * entry time. Each field is copied from the punch's nested punchEvent where present, with default
 * codes as fallbacks. The pieces nest as EventContext and ClockEntry inside PostData, then inside
 * one Event.
 */
package com.galratra.android.selrator.model

import com.galratra.android.selrator.model.transfer.ClockEntry
import com.galratra.android.selrator.model.transfer.Event
import com.galratra.android.selrator.model.transfer.EventContext
import com.galratra.android.selrator.model.transfer.EventNameCode
import com.galratra.android.selrator.model.transfer.PostData
import com.galratra.android.selrator.model.transfer.ServiceCategoryCode
import com.galratra.android.selrator.model.transfer.TransformPost

class OnlinePunchRetractionPost {
    companion object {
        @JvmStatic
        fun generate(punch: RetractionPunch, entryDateTime: String): OnlinePunchRetractionPostData {
            // If punchEvent or any link down to codeValue is null, the category code falls back to
            // "time" and the event name to "clock.punch".
            val serviceCategoryCode =
                ServiceCategoryCode(codeValue = punch.punchEvent?.serviceCategoryCode?.codeValue ?: "time")

            val eventNameCode =
                EventNameCode(codeValue = punch.punchEvent?.eventNameCode?.codeValue ?: "clock.punch")

            val eventContext = EventContext(
                associateOID = punch.punchEvent?.data?.eventContext?.associateOID,
                badgeID = punch.punchEvent?.data?.eventContext?.badgeID,
                workAssignmentID = punch.punchEvent?.data?.eventContext?.workAssignmentID
            )

            // The entry time comes from the argument, not from the punch; only the entry ID is
            // taken from the punch.
            val clockEntry = ClockEntry(
                entryDateTime = entryDateTime,
                entryID = punch.punchEvent?.data?.transform?.clockEntry?.entryId
            )

            val postData = PostData(
                eventContext = eventContext,
                transform = TransformPost(
                    clockEntry = clockEntry
                )
            )

            // The originator's deviceID is set to "MobileApp", which replaces Originator's
            // default.
            val event = Event(
                serviceCategoryCode = serviceCategoryCode,
                eventNameCode = eventNameCode,
                data = postData,
                originator = Originator("MobileApp")
            )

            return OnlinePunchRetractionPostData().apply {
                events.add(event)
            }
        }
    }
}

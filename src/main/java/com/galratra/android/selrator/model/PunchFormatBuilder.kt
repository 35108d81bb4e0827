/*
 * Wraps one event in a new PunchFormat after overwriting that same event's originator with
 * "QuickClock".
 */
package com.galratra.android.selrator.model

class PunchFormatBuilder {
    companion object {
        @JvmStatic
        fun build(event: PunchEvent): PunchFormat = PunchFormat().apply {
                event.originator = PunchOriginator("QuickClock")
                events.add(event)

        }
    }
}

package app.events

import A4.u_2

/**
 * Two instances are equal only when both IDs are equal.
 */
data class EventContext(val associateOID: u_2, val timeOffRequestID: u_2)

package app.events

import A4.u_2

/**
 * Destructuring yields effectiveDateTime, eventStatusCode, reviewRequest, in that order.
 */
data class EventTransform(
    val effectiveDateTime: u_2,
    val eventStatusCode: u_2,
    val reviewRequest: u_2
)

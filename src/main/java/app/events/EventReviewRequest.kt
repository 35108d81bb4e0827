package app.events

import A4.u_2

/**
 * Equality compares reviewStatusCode and comment; copy can replace either one.
 */
data class EventReviewRequest(
    val reviewStatusCode: u_2,
    val comment: u_2
)

package app.events

import A4.u_2

/**
 * Destructuring yields eventContext first, then transform, following declaration order.
 */
data class EventData(
    val eventContext: u_2,
    val transform: u_2
)

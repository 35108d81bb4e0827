package app.events

import A4.u_2

/**
 * Equality and hashCode cover all three fields, in declared order.
 */
data class Event(
    val data: u_2,
    val serviceCategoryCode: u_2,
    val eventNameCode: u_2
)

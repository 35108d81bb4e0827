/*
 * Holds event data and two codes; each can be omitted or explicitly null.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class Event(
    val data: Optional<EventData?>,
    val serviceCategoryCode: Optional<CodeInput?>,
    val eventNameCode: Optional<CodeInput?>
)

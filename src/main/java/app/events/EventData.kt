/*
 * Pairs an event context with a transform; each can be omitted or null.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class EventData(
    val eventContext: Optional<EventContext?>,
    val transform: Optional<EventTransform?>
)

/*
 * Holds an effective date-time string, a status code and a review request, each Optional.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class EventTransform(
    val effectiveDateTime: Optional<String?>,
    val eventStatusCode: Optional<CodeInput?>,
    val reviewRequest: Optional<EventReviewRequest?>
)

/*
 * Holds a review status code and a comment; each can be omitted or null.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class EventReviewRequest(
    val reviewStatusCode: Optional<CodeInput?>,
    val comment: Optional<CommentInput?>
)

package app.events

import com.apollographql.apollo3.api.Optional

/**
 * A comment sent to the GraphQL API. Absent leaves the field out of the request.
 */
data class CommentInput(val textValue: Optional<String?> = Optional.Absent)

package app.events

import com.apollographql.apollo3.api.Optional

/**
 * The action of a location-tracking consent. Absent leaves the field out of the request.
 */
data class ActionInput(val action: Optional<CodeInput?> = Optional.Absent)

package app.events

import com.apollographql.apollo3.api.Optional

/**
 * The action of a location-tracking consent with the time it applies to. Absent leaves the field out of the request.
 */
data class ActionRequestInput(val action: Optional<CodeInput?> = Optional.Absent)

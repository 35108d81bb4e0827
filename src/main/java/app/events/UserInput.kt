package app.events

import com.apollographql.apollo3.api.Optional

/**
 * The user part of a consent: where the consent was given. Absent leaves the field out of the request.
 */
data class UserInput(val location: Optional<String?> = Optional.Absent)

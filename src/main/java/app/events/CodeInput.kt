package app.events

import com.apollographql.apollo3.api.Optional

/**
 * A code sent to the GraphQL API: a status, a name or a type code. Absent leaves the field out of the request.
 */
data class CodeInput(val codeValue: Optional<String?> = Optional.Absent)

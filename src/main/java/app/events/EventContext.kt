/*
 * Carries two string IDs; Optional separates an omitted value from an explicit null.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class EventContext(val associateOID: Optional<String?>, val timeOffRequestID: Optional<String?>)

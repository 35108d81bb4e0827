/*
 * Pairs a consent action with a consent type code; both are Optional.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class UserConsentRequest(
    val consentAction: Optional<ActionInput?>,
    val consentTypeCode: Optional<CodeInput?>
)

/*
 * Like UserConsentRequest, but with an action request input and an added user field.
 */
package app.events

import com.apollographql.apollo3.api.Optional

data class UserConsentTimeRequest(
    val consentAction: Optional<ActionRequestInput?>,
    val consentTypeCode: Optional<CodeInput?>,
    val user: Optional<UserInput?>
)

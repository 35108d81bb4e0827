package app.events

import A4.u_2

/**
 * Equal only when consentAction and consentTypeCode both match.
 */
data class UserConsentRequest(
    val consentAction: u_2,
    val consentTypeCode: u_2
)

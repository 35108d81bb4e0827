package app.events

import A4.u_2

/**
 * Adds user to the consent fields; equality covers all three.
 */
data class UserConsentTimeRequest(
    val consentAction: u_2,
    val consentTypeCode: u_2,
    val user: u_2
)

/*
 * Mutable user profile with nested ADPSiteMinder data, locale, consent and feature flags, where
 * unset nullable fields stay null.
 */
package com.galratra.android.models.user

import java.util.Locale

/**
 * authToken is private, yet the generated data-class toString and equals still include it.
 */
data class User(
    var ADPSiteMinder: ADPSiteMinder? = null,
    var Locale: Locale? = null,
    var authScheme: String? = null,
    var id: String? = null,
    var realmID: String? = null,
    var tncAccepted: Boolean? = null,
    var touchIDFlag: Boolean = false,
    var enableChangePassword: Boolean = false,
    var enableForgotPassword: Boolean = false,
    private val authToken: String? = null,
    var didAutoMigrateToFederated: Boolean = false
)

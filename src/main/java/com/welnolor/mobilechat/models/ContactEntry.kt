/*
 * One nullable contact method with phone, email, webex and address parts; default set to true
 * makes getDefaultContactEntry pick it.
 */
package com.welnolor.mobilechat.models

data class ContactEntry(
    val tel: String? = null,
    val email: String? = null,
    val label: String? = null,
    val webex: String? = null,
    val zip: String? = null,
    val city: String? = null,
    val state: String? = null,
    val street: String? = null,
    val country: String? = null,
    val default: Boolean? = null
)

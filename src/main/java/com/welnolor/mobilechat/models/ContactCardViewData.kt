/*
 * Display-ready contact card text where every field defaults to an empty string and the address is
 * split into two lines plus country.
 */
package com.welnolor.mobilechat.models

data class ContactCardViewData(
    val name: String = "",
    val initials: String = "",
    val title: String = "",
    val company: String = "",
    val tel: String = "",
    val email: String = "",

    // Address
    val addressLine1: String = "",
    val addressLine2: String = "",
    val country: String = ""
)

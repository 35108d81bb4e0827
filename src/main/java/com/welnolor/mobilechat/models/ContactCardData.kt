/*
 * Contact card fields read by Gson, mapping snake_case JSON keys onto the name and avatar data
 * properties.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

data class ContactCardData(

    // Card Data
    val title: String? = null,
    val company: String? = null,
    val itemId: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    val avatarUrl: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("avatar_data") var avatarData: String? = null,
    val responseType: String? = null,
    val contactEntries: List<ContactEntry>? = null

) {

    fun getDefaultContactEntry(): ContactEntry? {
        if (contactEntries == null) return null
        // Returns the first entry whose default is exactly true; null or false never match, so if
        // no entry matches the result is null.
        return contactEntries.find { it.default == true }
    }

}

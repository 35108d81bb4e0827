/*
 * Agent record with custom fields, display name, id, join date, role and state, all of them
 * required.
 */
package com.welnolor.mobilechat.models

data class GenCloudLookupAgentName(
    val customFields: CustomFields,
    val displayName: String,
    val id: String,
    val joinDate: String,
    val role: String,
    val state: String
)

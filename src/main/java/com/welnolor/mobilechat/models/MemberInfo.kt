/*
 * Holds chat member details; only the three constructor values take part in equals, hashCode and
 * copy.
 */
package com.welnolor.mobilechat.models

data class MemberInfo(
    val displayName: String?,
    val role: String?,
    val customFields: CustomFields?,
) {
    var id: String? = null
    var joinDate: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var state: String? = null
    var authenticatedGuest: Boolean? = null
}

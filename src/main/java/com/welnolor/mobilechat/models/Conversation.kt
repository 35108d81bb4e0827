/*
 * Holds a conversation's id plus nullable organization, deployment and member details.
 */
package com.welnolor.mobilechat.models

data class Conversation(
    val id: String,
    val organizationId: String?,
    val deploymentId: String?,
    val memberInfo: MemberInfo?
)

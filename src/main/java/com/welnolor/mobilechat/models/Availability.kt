/*
 * Describes chat availability as decoded with Gson: whether chat is open, the messages to show
 * while closed, queued, waiting or transferring, and a department id and a web messaging URL.
 * Equality, hashing and the string form are written by hand rather than generated. All three cover
 * the same twelve fields in the same order.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON keys Success and Message into success and message; every other property uses
 * its own name as its key.
 */
data class Availability(
    val open: Boolean,
    val reason: String?,
    val publishingMessages: List<String>?,
    val closedMessage: String?,
    var queueMessage: String?,
    val waitTimeMessage: String?,
    val welcomeMessage: String?,
    var whileYouWaitMessage: String?,
    var transferMessage: String?,
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("Message")
    val message: String?,
    val depId: String?,
    val webMessagingUrl: String?
) {
    // webMessagingUrl takes no part in equality, hashing or the string form.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes; a null other has a null javaClass, so the result is
        // false.
        if (javaClass != other?.javaClass) return false

        other as Availability

        // Each check uses ==, which treats two nulls as equal and compares list elements in order.
        if (open != other.open) return false
        if (reason != other.reason) return false
        if (publishingMessages != other.publishingMessages) return false
        if (closedMessage != other.closedMessage) return false
        if (queueMessage != other.queueMessage) return false
        if (waitTimeMessage != other.waitTimeMessage) return false
        if (welcomeMessage != other.welcomeMessage) return false
        if (whileYouWaitMessage != other.whileYouWaitMessage) return false
        if (transferMessage != other.transferMessage) return false
        if (success != other.success) return false
        if (message != other.message) return false
        if (depId != other.depId) return false

        return true
    }

    override fun hashCode(): Int {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so an open instance starts at
        // 1231.
        var result = open.hashCode()
        // Each step multiplies by 31 and adds the next field's hash, using 0 for null. Two
        // instances that equals reports as equal therefore get the same result.
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (publishingMessages?.hashCode() ?: 0)
        result = 31 * result + (closedMessage?.hashCode() ?: 0)
        result = 31 * result + (queueMessage?.hashCode() ?: 0)
        result = 31 * result + (waitTimeMessage?.hashCode() ?: 0)
        result = 31 * result + (welcomeMessage?.hashCode() ?: 0)
        result = 31 * result + (whileYouWaitMessage?.hashCode() ?: 0)
        result = 31 * result + (transferMessage?.hashCode() ?: 0)
        result = 31 * result + success.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (depId?.hashCode() ?: 0)
        return result
    }

    /**
     * Null fields print as the text null, and publishingMessages appears in List's bracketed form.
     */
    override fun toString(): String {
        return "Availability(open=$open, reason=$reason, publishingMessages=$publishingMessages, " +
                "closedMessage=$closedMessage, queueMessage=$queueMessage, waitTimeMessage=$waitTimeMessage, " +
                "welcomeMessage=$welcomeMessage, whileYouWaitMessage=$whileYouWaitMessage, " +
                "transferMessage=$transferMessage, success=$success, message=$message, depId=$depId)"
    }
}

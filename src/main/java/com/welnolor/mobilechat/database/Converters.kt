/*
 * Converts Date to and from epoch-millisecond Long, and MessageType to and from its int value;
 * null dates and timestamps pass through as null.
 */
package com.welnolor.mobilechat.database

import com.welnolor.mobilechat.models.MessageType

import java.util.Date

class Converters {
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    fun messageTypeToInt(type: MessageType): Int {
        return type.value
    }

    fun intToMessageType(value: Int): MessageType {
        // An int that no constant holds yields UNKNOWN instead of throwing.
        return MessageType.values().find { it.value == value } ?: MessageType.UNKNOWN
    }

}

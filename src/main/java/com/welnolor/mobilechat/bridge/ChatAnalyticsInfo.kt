/*
 * Holds an analytics message with an optional Long value; the constructor used records the kind in
 * type as TYPE_STRING or TYPE_LONG.
 */
package com.welnolor.mobilechat.bridge

class ChatAnalyticsInfo {

    var type: Int = 0
    var message: String? = null
    var value: Long? = null

    constructor(message: String?) {
        this.message = message
        this.type = TYPE_STRING
    }

    /**
     * type becomes TYPE_LONG even when value is null.
     */
    constructor(message: String?, value: Long?) {
        this.message = message
        this.value = value
        this.type = TYPE_LONG
    }

    companion object {
        var TYPE_LONG = 0
        var TYPE_STRING = 1
    }

    override fun toString(): String {
        return "ChatAnalyticsInfo(type=" + type + ",  message=" + message + ", value=" + value + ")"
    }
}

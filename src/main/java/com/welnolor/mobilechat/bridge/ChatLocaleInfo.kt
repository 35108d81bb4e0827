/*
 * Describes where a localized string comes from (the device, a resource id, or a literal fallback
 * string) keyed by tokenKey, with type recording which case applies.
 */
package com.welnolor.mobilechat.bridge

class ChatLocaleInfo {

    lateinit var tokenKey: String
    var fallbackResId = -1
    lateinit var fallbackString: String

    var type = -1

    companion object {

        var DEVICE = 0

        var RES_ID = 1

        var RES_STR = 2
    }

    /**
     * tokenKey and fallbackString stay uninitialized here, so reading either one, including
     * through toString, throws UninitializedPropertyAccessException.
     */
    constructor() {
        type = DEVICE
        fallbackResId = -1
    }

    constructor(tokenKey: String, fallbackString: String) {
        this.tokenKey = tokenKey
        this.fallbackString = fallbackString
        this.type = RES_STR
    }

    constructor(tokenKey: String, fallbackResId: Int) {
        this.tokenKey = tokenKey
        this.fallbackResId = fallbackResId
        this.fallbackString = ""
        this.type = RES_ID
    }

    override fun toString(): String {
        return "ChatLocaleInfo(tokenKey=" + tokenKey + ", fallbackResId=" + fallbackResId + ", fallbackString=" +
                fallbackString + ", type=" + type + ")"
    }
}

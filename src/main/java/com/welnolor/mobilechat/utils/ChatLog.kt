/*
 * Sends static log calls to the AbstractDelegate passed to the most recently constructed ChatLog.
 * A ChatLog must be constructed before any logging call, because reading the unset lateinit
 * instance throws.
 */
package com.welnolor.mobilechat.utils

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.bridge.AbstractDelegate

class ChatLog(var abstractDelegate: AbstractDelegate) {
    init {
        instance = abstractDelegate
    }

    companion object  {
        lateinit var instance: AbstractDelegate

        @JvmStatic
        fun d(tag: String, msg: String) {
            instance.log(ADPChat.LogLevel.D, tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String, throwable: Throwable? = null) {
            instance.log(ADPChat.LogLevel.E, tag, msg, throwable)
        }

        @JvmStatic
        fun i(tag: String, msg: String) {
            instance.log(ADPChat.LogLevel.I, tag, msg)
        }

        @JvmStatic
        fun v(tag: String, msg: String) {
            // v reports at level I, the same as i.
            instance.log(ADPChat.LogLevel.I, tag, msg)
        }

        @JvmStatic
        fun w(tag: String, msg: String) {
            instance.log(ADPChat.LogLevel.W, tag, msg)
        }
    }
}

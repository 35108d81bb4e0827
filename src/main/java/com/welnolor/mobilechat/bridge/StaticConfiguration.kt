/*
 * A map from configuration keys to string values, filled through a chainable setter and read back
 * with an optional default.
 */
package com.welnolor.mobilechat.bridge

class StaticConfiguration : HashMap<StaticConfiguration.Key, String>() {

    enum class Key {

        SURVEY_FREQUENCY_COUNT,
        AVA_GREETING_TEXT,
        WAITING_ROOM_TITLE_TEXT,
        WAITING_ROOM_QUEUE_POSITION_TEXT,
        WAITING_ROOM_WHILE_YOU_WAIT,
        GREETINGS_NO_NAME_TEXT,
        GREETINGS_NAME_TEXT,
        GREETINGS_INTRODUCTION,
        WAITING_ROOM_QUEUE_SINGULAR_TEXT,

        ENABLE_LIVE_LOCAL_NOTIFICATIONS,
        DISABLE_BOUNCE_FOR_REPLY_WHEN_MINIMIZED,
        HIDE_CHAT_DRAWER_WHEN_MINIMIZED,
    }

    /**
     * A null value removes the key instead of storing it, and returning this lets calls chain.
     */
    fun addConfigurationValue(key: Key, value: String?): StaticConfiguration {
        if (value != null) {
            this[key] = value
        } else {
            this.remove(key)
        }
        return this
    }

    fun getConfigurationForKey(key: Key): String? {
        return this[key]
    }

    /**
     * The default is returned only when the key is absent; otherwise the stored value is returned.
     */
    fun getConfigurationForKey(key: Key, default: String): String? {
        if (!this.containsKey(key)) {
            return default
        }
        return this[key]
    }
}

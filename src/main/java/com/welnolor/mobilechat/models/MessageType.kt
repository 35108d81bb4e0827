/*
 * Tags each message kind with an integer; UNKNOWN uses 99.
 */
package com.welnolor.mobilechat.models

enum class MessageType(val value: Int) {
    BASIC_INCOMING(0),
    BASIC_OUTGOING(1),
    ACTIVITY(2),
    TYPING(3),
    DEEPLINK(4),
    PICKER_SELECT(5),
    BUTTON_SELECT(6),
    IMAGE(7),
    CONTACT(8),
    GREETING(10),
    TABLE(11),
    DATETIME(12),
    SELECTION_LIST(13),
    RESPONSE_LABEL_ONLY(14),
    AGENT_INCOMING(15),
    CUSTOM_NOTICE(16),
    /**
     * Shares 13 with SELECTION_LIST, so the number alone cannot tell these two apart.
     */
    SELECTION_BOX_LIST(13),
    UNKNOWN(99)
}

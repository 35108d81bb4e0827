/*
 * Callback the chat uses to report lifecycle actions and keyed parameter updates; value is typed
 * Any, so receivers must cast it according to the key.
 */
package com.welnolor.mobilechat.bridge

interface ChatEventCallback {
    enum class Action {START, INIT, END, GENERAL_ERROR, REPORT_WAIT_TIME, REPORT_CRASHLYTICS}
    enum class Key {
        FIRST_MESSAGE_RECEIVED,
        CALL_CENTER_OPEN,
        IS_CHAT_STARTED,
        START_TIME_MILLIS,
        WAIT_EVENT,
        AGENT_REPLIED,
        MINIMIZED,
        HAS_NOTIFICATION,
        TIME_CONNECTED_TO_AGENT,
        REACTIVE_EMIT_EVENT,
        FIREBASE_LOG
    }
    fun onChatStatusChanged(eventCallback: Action)
    fun onUpdateChatParams(paramKey: Key, value: Any)
}

/*
 * Carries the host app and chat library version strings plus a display name and build number, both
 * of which default to empty strings; the companion holds plain string tag constants.
 */
package com.welnolor.mobilechat.bridge

class ChatAppInfo {

    var appVersionStr: String
    var chatLibVersionStr: String
    var buildNumStr = ""
    var displayName: String = ""

    enum class Key {
        APP_VERSION, CHAT_LIB_VERSION, DISPLAY_NAME,
    }

    constructor(appVersion: String, chatLibVersion: String) {
        this.appVersionStr = appVersion
        this.chatLibVersionStr = chatLibVersion
    }

    constructor(appVersion: String, chatLibVersion: String, displayName: String) {
        this.appVersionStr = appVersion
        this.chatLibVersionStr = chatLibVersion
        this.displayName = displayName
    }

    /**
     * Only this constructor sets buildNumStr; the other two leave it empty, and the two-argument
     * form also leaves displayName empty.
     */
    constructor(appVersion: String, chatLibVersion: String, displayName: String, buildNumStr: String) {
        this.appVersionStr = appVersion
        this.chatLibVersionStr = chatLibVersion
        this.displayName = displayName
        this.buildNumStr = buildNumStr
    }

    /**
     * Plain string constants that this class does not read itself.
     */
    companion object {
        const val TAG_CHAT_WORKSPACENAME_OVERRIDE = "chatWorkspacenameOverride"
        const val TAG_CHAT_WORKSPACEID_OVERRIDE = "chatWorkspaceidOverride"
        const val TAG_CHAT_PROFILE_OVERRIDE = "chatProfileOverride"
        const val TAG_CHAT_LABEL_OVERRIDE = "chatLabelOverride"
        const val TAG_CHAT_SURVEY_DURATION = "chatSurveyDuration"
        const val CHAT_TALKBACK_ANNOUNCE = "chatTalkbackAnnounce"
    }
}

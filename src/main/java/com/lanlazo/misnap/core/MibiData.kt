package com.lanlazo.misnap.core

import android.content.Context
import android.os.Build
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONArray
import org.json.JSONObject

/**
 * MiSnap's session data (MIBI): the device, the settings of the session, the user-experience events
 * that the modules record while they analyze, and per-module session information. One session is
 * open at a time; it belongs to the module that started it, and every module binds to it.
 */
object MibiData {
    private val json = Json { encodeDefaults = false; explicitNulls = false; ignoreUnknownKeys = true }

    private var current = Session()

    /** The class name of the module that started the open session, or null. */
    var sessionOwner: String? = null
        private set

    /**
     * Starts a new session for [owner] unless another owner's session is open.
     * @return true when a new session was started
     */
    fun startSession(owner: String, settings: MiSnapSettings): Boolean {
        if (sessionOwner != null && sessionOwner != owner) return false
        sessionOwner = owner
        current = Session().apply { setFinalSettings(settings) }
        return true
    }

    /** Ends the session when [owner] started it. */
    fun releaseSession(owner: String) {
        if (sessionOwner == owner) {
            sessionOwner = null
        }
    }

    /** The open session. */
    fun bindSession(): Session = current

    fun toMiSnapMibiData(context: Context): MiSnapMibiData =
        MiSnapMibiData(toJsonString(context), deviceInfo(context), current.sessionInfo.toList())

    fun toJsonString(context: Context): String = JSONObject().apply {
        put("MiSnapVersion", "5")
        put("Device", JSONObject(json.encodeToString(deviceInfo(context))))
        current.settings?.let { put("Settings", JSONObject(it.toJson())) }
        put("UXP", JSONArray().apply { current.uxpEvents.forEach { put(it) } })
        put("SessionInfo", JSONArray().apply {
            current.sessionInfo.forEach { put(JSONObject(json.encodeToString(it))) }
            current.errorSessionInfo?.let { put(JSONObject(json.encodeToString(it))) }
        })
        current.microphoneInfo?.let { put("Microphone", JSONObject(json.encodeToString(it))) }
    }.toString()

    private fun deviceInfo(context: Context) = DeviceInfo(
        manufacturer = Build.MANUFACTURER ?: "",
        model = Build.MODEL ?: "",
        osVersion = Build.VERSION.RELEASE ?: "",
        platform = "Android",
        packageName = context.packageName
    )

    @Serializable
    data class DeviceInfo(
        val manufacturer: String,
        val model: String,
        val osVersion: String,
        val platform: String,
        val packageName: String
    )

    @Serializable
    sealed class SessionInfo

    @Serializable
    data class VoiceSessionInfo(
        val flow: Flow? = null,
        val snr: Float? = null,
        val speechLength: Int? = null,
        val errors: List<List<String>>? = null,
        val secondsElapsed: Long,
        val tryNumber: Int
    ) : SessionInfo() {
        enum class Flow { Enrollment, Verification }
    }

    @Serializable
    data class NfcSessionInfo(
        val countryCode: String? = null,
        val documentNumber: String? = null,
        val documentType: String? = null,
        val dateOfExpiry: String? = null,
        val unlockMethod: String? = null,
        val chipAuth: NfcChipAuthentication? = null,
        val error: List<List<String>>? = null,
        val nfcSuccessDgNames: List<String>? = null,
        val unsupportedCountryCode: Boolean? = null,
        val duration: Long,
        val nfcTries: Int
    ) : SessionInfo()

    @Serializable
    data class NfcChipAuthentication(val supportsChipAuthentication: Boolean, val chipAuthenticated: Boolean)

    @Serializable
    data class MicrophoneInfo(val microphoneType: String?, val sampleRate: Int, val bitDepth: String?)

    class MetaData {
        val sessionStartTime: Long = System.currentTimeMillis()
        var voiceTries = 0
        var nfcTries = 0
    }

    class Session internal constructor() {
        val metaData = MetaData()
        internal val uxpEvents = mutableListOf<String>()
        internal val sessionInfo = mutableListOf<SessionInfo>()
        internal var errorSessionInfo: SessionInfo? = null
        internal var settings: MiSnapSettings? = null
        internal var microphoneInfo: MicrophoneInfo? = null

        /** Records a user-experience event with its values, e.g. "EFALF" or "DAIMC:512". */
        fun addUxpEvent(event: String, vararg values: Any?) {
            uxpEvents.add(if (values.isEmpty()) event else event + ":" + values.joinToString(","))
        }

        fun addSessionInfo(info: SessionInfo) {
            sessionInfo.add(info)
            errorSessionInfo = null
        }

        fun setErrorSessionInfo(info: SessionInfo) {
            errorSessionInfo = info
        }

        fun setFinalSettings(settings: MiSnapSettings) {
            this.settings = settings
        }

        fun setMicrophoneInfo(info: MicrophoneInfo) {
            microphoneInfo = info
        }

        fun isCurrentSession(): Boolean = this === current
    }
}

/*
 * Models one chat message and turns its raw JSON body into display text. The message carries an
 * optional extras JSON string. MessageExtras wraps a parsed copy of that string, lets callers read
 * or create the inline-feedback and transfer-state sub-objects, and writes changes made through
 * its update methods back to extrasJson. parseBody extracts the body text and appends inline
 * controls as markdown links or plain text, and parseMarkdown renders the result through Markwon.
 * agentInitial and formattedTimestamp derive display values from the body's nickname and from the
 * timestamp.
 */
package com.welnolor.mobilechat.models

import android.text.Spannable
import android.text.SpannableString
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.JSONType
import com.welnolor.mobilechat.utils.getJSONValuesByKey
import com.welnolor.mobilechat.utils.parseJSONObject
import io.noties.markwon.Markwon
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ADPChatMessage(
    val id :Long? = null,
    val isSender: Boolean,
    val isBot: Boolean,
    val chatId: String,
    val type: MessageType,
    val timestamp: Date,
    var body: String?) {

    /**
     * Starts as an empty string, but MessageExtras sets it to null whenever its JSON has no keys,
     * so both values can occur.
     */
    var extrasJson: String? = ""

    var msgGroupIndex = 0

    /**
     * Sent messages never show an avatar. A received message shows one only when msgGroupIndex is
     * 0 and its type is one of these five.
     */
    val showAvatar: Boolean
        get() = (!isSender) && (msgGroupIndex == 0)
                && ((type == MessageType.BASIC_INCOMING)
                || (type == MessageType.PICKER_SELECT)
                || (type == MessageType.SELECTION_LIST)
                || (type == MessageType.SELECTION_BOX_LIST)
                || (type == MessageType.ACTIVITY))

    class MessageExtras(val message: ADPChatMessage) {
        // Parsed once at construction. Later changes made directly to message.extrasJson are not
        // seen until setMessageExtras is called.
        var baseJsonObject: JSONObject = parseJSONObject(message.extrasJson ?: "") ?: JSONObject()

        fun setMessageExtras(jsonObjectString: String) {
            // If parsing yields null, an empty object is used, and updateMessageExtras then stores
            // extrasJson as null.
            baseJsonObject = parseJSONObject(jsonObjectString, TAG) ?: JSONObject()
            updateMessageExtras()
        }

        private fun updateMessageExtras() {
            // Keeps extrasJson in step with baseJsonObject. An object with no keys is stored as
            // null rather than "{}".
            if (baseJsonObject.length() != 0) {
                message.extrasJson = baseJsonObject.toString()
            } else {
                message.extrasJson = null
            }
        }

        // Returns the live object, so direct edits to it reach extrasJson only when a later update
        // method runs.
        fun getMessageExtras(): JSONObject = baseJsonObject

        fun clearExtras() {
            baseJsonObject = JSONObject()
            updateMessageExtras()
        }

        fun containsBaseKey(key: String): Boolean {
            return baseJsonObject.has(key)
        }

        fun containsValues(key: String): Boolean {
            // getJSONObject throws JSONException if the value under the key is not a JSON object.
            return (baseJsonObject.has(key) &&
                    (baseJsonObject.getJSONObject(key).length() > 0))
        }

        fun getInlineContentJson(): JSONObject {
            // If the key is missing, or its value cannot be cast to JSONObject, a fresh empty
            // object replaces it. Callers therefore always get an object that is stored inside
            // baseJsonObject.
            val jsonObject = try {
                if (!containsBaseKey(INLINE_CONTENT_KEY)) {
                    initBaseJsonObjects(INLINE_CONTENT_KEY)
                } else {
                    getJSONValuesByKey(baseJsonObject, INLINE_CONTENT_KEY, JSONType.OBJECT, TAG) as JSONObject
                }
            } catch (e: Exception) {
                initBaseJsonObjects(INLINE_CONTENT_KEY)
            }
            return jsonObject
        }

        fun getTransferStateJson(): JSONObject {
            // Uses the same fallback as getInlineContentJson, applied to the transfer-state key.
            val jsonObject = try {
                if (!containsBaseKey(TRANSFER_STATE_KEY)) {
                    initBaseJsonObjects(TRANSFER_STATE_KEY)
                } else {
                    getJSONValuesByKey(baseJsonObject, TRANSFER_STATE_KEY, JSONType.OBJECT, TAG) as JSONObject
                }
            } catch (e: Exception) {
                initBaseJsonObjects(TRANSFER_STATE_KEY)
            }
            return jsonObject
        }

        @Throws(JSONException::class)
        fun updateJsonWithStringValue(baseObjectkey: String, valueKey: String, valueValue: String) {
            // Other base keys are ignored, yet extrasJson is still refreshed. put on the returned
            // nested object changes baseJsonObject directly, because that object is held by
            // reference.
            if (baseObjectkey == INLINE_CONTENT_KEY) {
                getInlineContentJson().put(valueKey, valueValue)
            } else if (baseObjectkey == TRANSFER_STATE_KEY) {
                getTransferStateJson().put(valueKey, valueValue)
            }
            updateMessageExtras()
        }

        // Overwrites any existing value under the key with an empty object. An unknown key gets a
        // detached object that is never stored.
        fun initBaseJsonObjects(baseObjectkey: String): JSONObject {
            val json = if (baseObjectkey == INLINE_CONTENT_KEY) {
                baseJsonObject.put(INLINE_CONTENT_KEY, JSONObject())
                baseJsonObject.getJSONObject(INLINE_CONTENT_KEY)
            } else if (baseObjectkey == TRANSFER_STATE_KEY) {
                baseJsonObject.put(TRANSFER_STATE_KEY, JSONObject())
                baseJsonObject.getJSONObject(TRANSFER_STATE_KEY)
            } else {
                JSONObject()
            }
            updateMessageExtras()
            return json
        }
    }

    /**
     * Returns an empty string when body is null or cannot be parsed. For example, {"body":"Hi
     * ","inlineControls":[{"response_type":"text","text":"ok"}]} gives "Hi ok".
     */
    fun parseBody(): String {
        ChatLog.d(TAG, "parseBody() body = [ $body ]")
        var parsedBody = StringBuilder()
        body?.let {
            // A single inlineControls object is wrapped in an array, so both shapes go through
            // parseInlineControls. Any other value only logs a warning.
            parseJSONObject(it, TAG)?.let { jsonObj ->
                parsedBody.append(jsonObj.optString("body"))
                // parse out inlineControls
                when (val inlineControls = jsonObj.opt("inlineControls")) {
                    is JSONArray -> parseInlineControls(parsedBody, inlineControls)
                    is JSONObject -> parseInlineControls(parsedBody, JSONArray().put(inlineControls))
                    else -> ChatLog.w(
                        TAG,
                        "Parse of inlineControls returned null or unexpected type"
                    )
                }
            }
        }
        return parsedBody.toString()
    }

    private fun parseInlineControls(sb: StringBuilder, inlineControls: JSONArray) {
        with(inlineControls) {
            for (i in 0 until length()) {
                val inlineItem = getJSONObject(i)
                // Removing response_type mutates the item, so it does not appear in a link target
                // built below.
                val responseType = inlineItem.remove("response_type")?.toString().orEmpty()
                // Matching is case-insensitive. A missing type becomes an empty string and, like
                // any unknown type, is only logged.
                when (responseType
                    .lowercase(Locale.ROOT)) {
                    "link" -> {
                        // The title becomes the link text. After inline and item_id are removed,
                        // the item's remaining JSON becomes the target:
                        // {"response_type":"link","title":"Help","url":"x"} yields
                        // [Help]({"url":"x"}).
                        sb.append(
                            "[" +
                                    (inlineItem.remove("title")?.toString()
                                        .orEmpty()) +
                                    "](" +
                                    (inlineItem.run {
                                        remove("inline")
                                        remove("item_id")
                                        this
                                    }) +
                                    ")"
                        )
                    }
                    "text" -> sb.append(inlineItem.optString("text"))
                    else -> ChatLog.w(TAG, "unexpected responseType = $responseType")
                }
            }
        }
    }

    fun parseMarkdown(markwon: Markwon): Spannable = parseBody().let { baseBody ->
        ChatLog.d(TAG, "processing baseBody with markdown ... \n parsedBody  = $baseBody")
        SpannableString.valueOf(markwon.toMarkdown(baseBody))
    }

    /**
     * Null when body is missing, cannot be parsed, or has an empty nickname. The trimmed nickname
     * is split on spaces and the first letters of the first and last parts are joined, so "Ana
     * Maria Lopez" gives "AL". A single word such as "ana" gives "a".
     */
    val agentInitial: String?
        get() = body?.let {
            parseJSONObject(it, TAG)?.let { jsonObj ->
                jsonObj.optString("nickname").takeIf { s -> s.isNotEmpty() }?.let { nickname ->
                    nickname.trim().split(*arrayOf(" "), ignoreCase = false, limit = 0)
                        .let { nicknameParts ->
                            if (nicknameParts.size >= 2)
                                "${nicknameParts.first().first()}${nicknameParts.last().first()}"
                            else nickname.first().toString()
                        }
                }
            }
        }

    val formattedTimestamp: String
        get() = dateFormat.format(timestamp)

    companion object {
        private const val TAG = "ADPChatMessage"
        // Uses the default locale's date-time style, created once and shared by every message.
        private val dateFormat = DateFormat.getDateTimeInstance()
        // These are the top-level keys inside the extras JSON under which MessageExtras keeps its
        // two nested objects.
        const val INLINE_CONTENT_KEY = "inlinefeedbackJson"
        const val TRANSFER_STATE_KEY = "transferStateJson"
    }
}

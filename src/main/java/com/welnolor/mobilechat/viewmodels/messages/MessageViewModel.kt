/*
 * Holds one chat message for display. Assigning message copies its body into body, and the body
 * setter rebuilds baseBody from the JSON body text, its inline controls and the nickname initial.
 * parseMarkdown must run after that to turn baseBody into spannedBody. sendMessage, complete and
 * handleLink only forward to callbacks set from outside, and do nothing while those are null.
 * handleLink chooses an interactionHandler method from the link's ref_type and target.
 */
package com.welnolor.mobilechat.viewmodels.messages

import android.text.Spannable
import android.text.SpannableString
import android.util.Log

import androidx.annotation.UiThread
import androidx.lifecycle.ViewModel

import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseJSONObject

import h.a.a.e_2

import java.text.DateFormat
import java.util.Date
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.json.JSONArray
import org.json.JSONObject

open class MessageViewModel : ViewModel() {

    private val parentJob = Job()
    private val coroutineContext: CoroutineContext
        get() = parentJob + Dispatchers.Default

    val scope = CoroutineScope(coroutineContext)

    /**
     * Rebuilt on every body assignment and cleared first, so text from an earlier message never
     * carries over.
     */
    var baseBody = StringBuilder()
    var agentInitial: String? = null
    var showAvatar = false
    var spannedBody: Spannable = SpannableString("")

    companion object {
        private const val TAG = "MessageViewModel"
        // Shared by all instances, with the default locale and styles, and used only by
        // formattedTimestamp.
        val dateFormat: DateFormat = DateFormat.getDateTimeInstance()
    }

    var interactionHandler: ADPChat.ChatInteractionHandler? = null
    var showHidePicker: ((Boolean, JSONArray?, ADPChatMessage?)->Unit)? = null
    var sendMessageFunction: ((String)->Unit)? = null
    var deleteMessageFunction: ((ADPChatMessage)->Unit)? = null

    /**
     * Setting null gives an empty body, which still runs parseBody and leaves baseBody empty.
     */
    var message: ADPChatMessage? = null
        set(value) {
            field = value
            body = value?.body ?: ""
        }

    /**
     * Every assignment reparses, even of the same text, so a subclass override of parseBody runs
     * from here.
     */
    var body: String = ""
        set(value) {
            field = value
            parseBody(value)
        }


    private fun parseInlineControls(inlineControls: JSONArray) {
        Log.d(TAG, "parseMarkdown() base = ${baseBody} \n inlineControls = ${inlineControls}")
        val count = inlineControls.length()
        (0..(count-1)).forEach { i ->
            val inlineControl = inlineControls.getJSONObject(i)
            // remove also takes the key out of the object, so it is not written into a link target
            // below. A missing key gives an empty string, which falls to the warning branch.
            val responseType = inlineControl.remove("response_type")?.toString() ?: ""
            when(responseType.toLowerCase(Locale.ROOT)) {
                "text" -> baseBody.append(inlineControl.optString("text"))
                "link" -> {
                    // Written as a markdown link whose target is the remaining link JSON
                    val title = inlineControl.remove("title")?.toString() ?: ""
                    // For example, {"response_type":"link","title":"Help","ref":"x"} is appended
                    // as [Help]({"ref":"x"}).
                    inlineControl.remove("inline")
                    inlineControl.remove("item_id")
                    baseBody.append("[$title]")
                        .append("(").append("$inlineControl").append(")")
                }
                else -> {
                    Log.w(TAG, "unexpected responseType = $responseType")
                }
            }
        }
    }

    open fun parseBody(bodyString: String?) {
        Log.d(TAG, "parseBody() body = [ $bodyString ]")
        // Cleared before parsing, so a null body, or one for which parseJSONObject yields null,
        // leaves baseBody empty.
        baseBody.setLength(0)
        bodyString?.let { body ->
            body.parseJSONObject()?.apply {
                baseBody.append(optString("body"))

                val inlineControls = optJSONArray("inlineControls")
                if (inlineControls != null) {
                    parseInlineControls(inlineControls)
                }

                // Only a non-empty nickname sets agentInitial, to its first character: "Sam" gives
                // "S". Otherwise the earlier value stays.
                optString("nickname").let {
                    if (it.length > 0) it else null
                }?.let {
                    agentInitial = "${it[0]}"
                }
            }
        }
    }

    /**
     * Reads baseBody as last built by parseBody, so call it after body is set. The result of
     * markwon.b replaces spannedBody.
     */
    fun parseMarkdown(markwon: e_2) {
        val baseContent = baseBody.toString()
        Log.d(TAG, "processing baseBody with markdown ... \n baseBody  = $baseContent")
        val markdownWithStyles = markwon.b(baseContent)
        spannedBody = SpannableString.valueOf(markdownWithStyles)
    }

    open fun sendMessage(message: String) {
        Log.d(TAG, "sendMessage() message = ${message}")
        sendMessageFunction?.invoke(message)
    }

    /**
     * deleteMessageFunction is reached only when remove is true and a message is set. Otherwise
     * the call only logs.
     */
    open fun complete(remove: Boolean) {
        Log.d(TAG, "complete() remove = $remove")
        if (remove) {
            message?.let {
                deleteMessageFunction?.invoke(it)
            }
        }
    }

    val id: Long?
        get() = message?.id

    val type: ADPChatMessage.Type?
        get() = message?.type

    val timestamp: Date?
        get() = message?.timestamp

    /**
     * Expects a message with a timestamp, because a null timestamp is passed straight to the
     * shared formatter.
     */
    val formattedTimestamp: String
        get() = dateFormat.format(timestamp)

    @UiThread
    fun handleLink(link: JSONObject) {
        Log.d(TAG, "handleLink() link = $link")
        val ref = link.optString("ref")
        val refType = link.optString("ref_type")
        // An explicit target wins. Without one, deep_link defaults to internal and every other
        // ref_type to external.
        val target = if (link.has("target")) {
            link.optString("target")
        }
        else {
            when (refType.toLowerCase(Locale.ROOT)) {
                "deep_link" -> "internal"
                else        -> "external"
            }
        }
        when(refType.toLowerCase(Locale.ROOT)) {
            "deep_link" -> {
                if (target == "internal") {
                    interactionHandler?.openInternalDeeplink(ref)
                } else {
                    // An external deep link without store_id opens nothing.
                    if (link.has("store_id")) {
                        val storeId = link.optString("store_id")
                        interactionHandler?.openCompanionApp(storeId, ref)
                    }
                }
            }
            "sso" -> {
                // sso needs sso_client_id or nothing opens. Only this branch passes true to
                // openExternalLink.
                if (link.has("sso_client_id")) {
                    val ssoClientId = link.optString("sso_client_id")
                    interactionHandler?.openExternalLink(ref, true, ssoClientId)
                }
            }
            else -> {
                // Any other ref_type, including an empty one, routes on target.
                // {"ref":"u","target":"internal"} calls openInternalLink, and no target gives
                // openExternalLink(ref, false, null).
                when(target.toLowerCase(Locale.ROOT)) {
                    "internal" -> interactionHandler?.openInternalLink(ref, null)
                    else -> interactionHandler?.openExternalLink(ref, false, null)
                }
            }
        }
    }
}

/*
 * A fragment that creates no view of its own and connects a ChatViewModel to an ExternalChatUi
 * supplied by the host. The host must assign chatViewModelFactory before onCreate runs, and should
 * call registerExternalUi so that messages have a receiver. Messages that arrive while
 * externalChatUi is null are logged and then dropped. Live agent messages and queue or transfer
 * notices flow from the view model to onIncomingMessage. requestCloseChat and sendMessage pass the
 * host's actions back to the view model.
 */
package com.welnolor.mobilechat.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.welnolor.mobilechat.viewmodels.ChatViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public open class HeadlessChatFragment: Fragment() {

    companion object {
        val LOGTAG: String = "HeadlessChatFragment"
    }

    /**
     * Assigned only in onCreate, so calling requestCloseChat or sendMessage before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatViewModel: ChatViewModel
    /**
     * Must be set by the host before onCreate, because the ViewModelProvider call reads it there.
     */
    lateinit var chatViewModelFactory: ChatViewModelFactory

    var externalChatUi: ExternalChatUi? = null
    /**
     * Text of the last queue notice forwarded, used to skip sending the same notice again when the
     * waiting state emits repeatedly.
     */
    var lastQueueMessage: String = ""

    public fun registerExternalUi(externalUi: ExternalChatUi) {
       externalChatUi = externalUi
    }

    public fun requestCloseChat(forceClose: Boolean): Boolean {
        // Stored before endChat is called, so endChat can read the flag.
        chatViewModel.forceCloseCalled = forceClose
        chatViewModel.endChat()

        // if a survey is to be shown, return only when a survey has been completed
        if (chatViewModel.shouldShowSurvey) {
            // Reflects surveyCompleted as it stands right after endChat returns, so the host may
            // need to call again until this returns true.
            return chatViewModel.surveyCompleted
        }

        return true
    }

    public fun sendMessage(message: ExternalChatUiMessage) {
        chatViewModel.sendUserMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment's ViewModelStore, so the same instance is returned across
        // configuration changes.
        chatViewModel = ViewModelProvider(this, chatViewModelFactory).get(ChatViewModel::class.java)

        // ========================================================================
        // region handle updates from chatViewModel and communicate with the external UI
        // ------------------------------------------------------------------------
        lifecycleScope.launch(Dispatchers.Main) {
            chatViewModel.getLiveAgentMessages().collect {
                ChatLog.d(LOGTAG, "liveAgentMessages: $it")
                ChatLog.d(LOGTAG, "externalChatUi: $externalChatUi")
                externalChatUi?.onIncomingMessage(it)

                // The ChatEnded message is forwarded to the UI first, then the chat is ended
                // locally without requesting a close.
                if (it.type == ExternalUiMessageType.ChatEnded) {
                    chatViewModel.endChat()
                    chatViewModel.chatEndingShouldClose(false)
                }
            }
        }


        // Now begin observing the chatViewModel.

        // live data
        chatViewModel.messageText.observe(this) {
            ChatLog.d(LOGTAG, "messageText: $it")
        }

        chatViewModel.chatBotLoading.observe(this) {
            ChatLog.d(LOGTAG, "loading: $it")
        }

        chatViewModel.chatEnded.observe(this) {
            ChatLog.d(LOGTAG, "chatEnded: $it")
        }

        chatViewModel.get_shouldUpdateList().observe(this) {
            ChatLog.d(LOGTAG, "shouldUpdateList: $it")
        }

        chatViewModel.fatalErrorEncountered.observe(this) {
            ChatLog.d(LOGTAG, "fatalErrorEncountered: $it")
        }

        chatViewModel.subjectSelected.observe(this) {
            ChatLog.d(LOGTAG, "subjectSelected: $it")
        }

        chatViewModel.shouldUpdateList.observe(this) {
            ChatLog.d(LOGTAG, "shouldUpdateList: $it")
        }

        chatViewModel.getUserIsWaiting().observe(this) {
            ChatLog.d(LOGTAG, "userIsWaiting: $it")

            // With no queue stats, the position falls back to 0. A position of 0 selects
            // transferMessage, while a position such as 3 selects queueMessage.
            val position = chatViewModel.chatSession.queueStats?.position ?: 0
            val newMessage : ExternalChatUiMessage? =
                if (position == 0) {
                    if (chatViewModel.availability?.transferMessage != null)
                        ExternalChatUiMessage(chatViewModel.availability?.transferMessage!!, ExternalUiMessageType.QueueStats, null, System.currentTimeMillis())
                    else null
                }
                else {
                    if (chatViewModel.availability?.queueMessage != null)
                        ExternalChatUiMessage(chatViewModel.availability?.queueMessage!!, ExternalUiMessageType.QueueStats, null, System.currentTimeMillis())
                    else null
                }

            // For example, two emissions with the same queueMessage text forward it only once,
            // whereas a switch to transferMessage is forwarded. A null message is stored as an
            // empty string.
            if (newMessage != null && lastQueueMessage != newMessage.message) {
                lastQueueMessage = newMessage.message ?: ""
                externalChatUi?.onIncomingMessage(newMessage)
            }
        }

        chatViewModel.updateQueueMessage.observe(this) {
            ChatLog.d(LOGTAG, "updateQueueMessage: $it")
        }
        // endregion
        // ========================================================================
    }
}

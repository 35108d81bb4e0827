/*
 * Shows chat messages in a RecyclerView, with one layout and holder class for each message type.
 * ListAdapter diffs each submitted list on a background thread using diffCallback, then calls
 * onCurrentListChanged, which asks the shared ChatViewModel to report a received message when the
 * new list adds anything besides typing rows. getItemViewType gives RecyclerView the int value of
 * the message type. onCreateViewHolder turns that int back into a MessageType to inflate the
 * matching binding, and onBindViewHolder hands the message to the holder's own bind. Every holder
 * except the greeting holder gets the same view model.
 */
package com.welnolor.mobilechat.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.welnolor.mobilechat.database.Converters
import com.welnolor.mobilechat.databinding.ChatrowActivityBinding
import com.welnolor.mobilechat.databinding.ChatrowButtonselectBinding
import com.welnolor.mobilechat.databinding.ChatrowContactBinding
import com.welnolor.mobilechat.databinding.ChatrowDatetimePickerBinding
import com.welnolor.mobilechat.databinding.ChatrowDeeplinkBinding
import com.welnolor.mobilechat.databinding.ChatrowImageBinding
import com.welnolor.mobilechat.databinding.ChatrowPickerselectBinding
import com.welnolor.mobilechat.databinding.ChatrowResponseMessageBinding
import com.welnolor.mobilechat.databinding.ChatrowSelectionlistBinding
import com.welnolor.mobilechat.databinding.ChatrowTableBinding
import com.welnolor.mobilechat.databinding.ChatrowTypingBinding
import com.welnolor.mobilechat.databinding.ChatrowUserMessageBinding
import com.welnolor.mobilechat.databinding.GreetingBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.viewmodels.ChatViewModel

class ChatRecyclerViewAdapter(private val chatViewModel: ChatViewModel) :
    ListAdapter<ADPChatMessage, ChatViewHolder>(diffCallback) {

    private var mRecyclerView: RecyclerView? = null

    companion object {
        /**
         * Rows match by id, and == then decides whether to rebind. A message whose id stays 7 but
         * whose body changes is rebound in place, not removed and re-inserted.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ADPChatMessage>() {
            override fun areItemsTheSame(oldItem: ADPChatMessage, newItem: ADPChatMessage): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ADPChatMessage, newItem: ADPChatMessage): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Each message must have a type. Several types share one view-type int only if their value
        // fields are equal.
        return getItem(position).type!!.value
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Runs after every list commit, including the first, where previousList is empty and every
     * item counts as new.
     */
    override fun onCurrentListChanged(
        previousList: MutableList<ADPChatMessage>,
        currentList: MutableList<ADPChatMessage>
    ) {
        // Notify only when newly added items include something other than typing indicators
        val diffResult = currentList.minus(previousList)
        val unReadItem =
            diffResult.filter {
                it.type == MessageType.TYPING
            }.size

        val messageCount = diffResult.size - unReadItem
        if (messageCount > 0) {
            chatViewModel.callLifecycleHandlerMessageReceived()
        }
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // The holder was created for this position's view type, so each subclass's bind gets only
        // the message types routed to it below.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val converter = Converters()
        // Converters.intToMessageType maps the view-type int from getItemViewType back to a type.
        // The same binding class can serve several branches.
        return when (converter.intToMessageType(viewType)) {
            MessageType.BASIC_INCOMING, MessageType.AGENT_INCOMING -> {
                val binding = ChatrowResponseMessageBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding, chatViewModel)
            }
            MessageType.BASIC_OUTGOING -> {
                val binding = ChatrowUserMessageBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding, chatViewModel)
            }
            MessageType.TYPING -> {
                val binding = ChatrowTypingBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding, chatViewModel)
            }
            MessageType.DEEPLINK -> {
                val binding = ChatrowDeeplinkBinding.inflate(inflater, parent, false)
                DeeplinkViewHolder(binding, chatViewModel)
            }
            MessageType.PICKER_SELECT -> {
                val binding = ChatrowPickerselectBinding.inflate(inflater, parent, false)
                PickerSelectHolder(binding, chatViewModel)
            }
            MessageType.BUTTON_SELECT -> {
                val binding = ChatrowButtonselectBinding.inflate(inflater, parent, false)
                ButtonSelectViewHolder(binding, chatViewModel)
            }
            MessageType.IMAGE -> {
                val binding = ChatrowImageBinding.inflate(inflater, parent, false)
                LazyImageHolder(binding, chatViewModel)
            }
            MessageType.CONTACT -> {
                val binding = ChatrowContactBinding.inflate(inflater, parent, false)
                ContactCardViewHolder(binding, chatViewModel)
            }

            MessageType.GREETING -> {
                val binding = GreetingBinding.inflate(inflater, parent, false)
                // The greeting holder is the only one built without the view model.
                GreetingViewHolder(binding)
            }
            MessageType.DATETIME -> {
                val binding = ChatrowDatetimePickerBinding.inflate(inflater, parent, false)
                DateTimeHolder(binding, chatViewModel)
            }
            MessageType.TABLE ->{
                val binding = ChatrowTableBinding.inflate(inflater, parent, false)
                TableHolder(binding, chatViewModel)
            }
            MessageType.SELECTION_BOX_LIST, MessageType.SELECTION_LIST ->{
                val binding = ChatrowSelectionlistBinding.inflate(inflater, parent, false)
                SelectionListHolder(binding, chatViewModel)

            }
            MessageType.ACTIVITY -> {
                // Uses the response row layout, like incoming messages, but with markdown turned
                // off.
                val binding = ChatrowResponseMessageBinding.inflate(inflater, parent, false)
                // The flag lives on the shared view model and is set only when a holder is
                // created, not on each bind. Its previous value is restored once the holder exists.
                val previousUseMarkdown = chatViewModel.useMarkdown
                chatViewModel.useMarkdown = false
                MessageViewHolder(binding, chatViewModel).also {
                    chatViewModel.useMarkdown = previousUseMarkdown
                }
            }
            MessageType.RESPONSE_LABEL_ONLY -> {
                // Does the same save, disable and restore as the ACTIVITY branch, but with the
                // activity row layout.
                val binding = ChatrowActivityBinding.inflate(inflater, parent, false)
                val previousUseMarkdown = chatViewModel.useMarkdown
                chatViewModel.useMarkdown = false
                MessageViewHolder(binding, chatViewModel).also {
                    chatViewModel.useMarkdown = previousUseMarkdown
                }
            }
            else -> {
                // Any type not listed above falls back to the activity row layout, with markdown
                // left as the view model has it.
                val binding = ChatrowActivityBinding.inflate(inflater, parent, false)
                MessageViewHolder(binding, chatViewModel)
            }
        }
    }
}

/*
 * Base class for every chat row holder. Being sealed, its subclasses must sit in this package and
 * module, so the adapter's when can cover them all. Subclasses implement bind and call these
 * helpers from it: inline feedback setup, registering messages that still need processing in the
 * view model's unProcessedMessageList, and showing or hiding a container by processed state.
 */
package com.welnolor.mobilechat.adapters

import android.view.View

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.viewmodels.ChatViewModel

sealed class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        const val TAG = "ChatViewHolders"
    }

    /**
     * Kept on the holder so the feedback object lives as long as the row that shows it.
     */
    private var inlineFeedbackData: InlineFeedbackData? = null

    abstract fun bind(message: ADPChatMessage)

    fun initInlineFeedback(
        binding: ViewDataBinding,
        viewModel: ChatViewModel,
        message: ADPChatMessage
    ) {
        // Cleared on every bind. The shared view model then points at the most recent bound
        // message that carries inline feedback, or at nothing.
        viewModel.inlineMessage = null
        val extras = ADPChatMessage.MessageExtras(message)
        if (!extras.containsValues("inlinefeedbackJson")) {
            clearInlineUI(binding)
            return
        }

        val inlineStr = extras.getInlineContentJson()
        viewModel.inlineMessage = message
        inlineFeedbackData =
            InlineFeedbackData(binding, viewModel, inlineStr, message)
        inlineFeedbackData!!.initialize()
    }

    fun registerForLateUpdate(msg: ADPChatMessage, viewModel: ChatViewModel) {
        msg.id?.let {
            // Keyed by the id as a Long, so the same id overwrites the earlier entry. A message
            // with a null id is not registered.
            viewModel.unProcessedMessageList[it.toLong()] = msg
        }
    }

    fun showHideContainerBasedOnState(isProcessed:Boolean, binding: ViewDataBinding, parentContainer: View) {
        if (!isProcessed) {
            parentContainer.visibility = View.VISIBLE
            binding.setVariable(BR.processedState, false)
        } else {
            parentContainer.visibility = View.GONE
            binding.setVariable(BR.processedState, true)
        }
        // Applies processedState now instead of on the next frame, so the row's views match the
        // visibility just set.
        binding.executePendingBindings()
        parentContainer.invalidate()
    }
}

/*
 * Binds a link message. Title and link come from the JSON body, and each is empty when the body is
 * null, unparseable or lacks the key. Inline feedback is always set up.
 */
package com.welnolor.mobilechat.adapters

import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.viewmodels.ChatViewModel

class DeeplinkViewHolder(
    private val binding: ViewDataBinding,
    private val viewModel: ChatViewModel
) : ChatViewHolder(binding.root) {

    override fun bind(message: ADPChatMessage) {
        var title = ""
        var link = ""
        val body = message.body
        if (body != null) {
            val messageBody = parseJSONObject(body, "ChatViewHolders")
            if (null != messageBody) {
                title = messageBody.optString("title")
                link = messageBody.optString("link")
            }
        }

        // Both are set even when empty, so no earlier bind's values remain.
        binding.setVariable(BR.title, title)
        binding.setVariable(BR.link, link)
        initInlineFeedback(binding,viewModel,message)
    }
}

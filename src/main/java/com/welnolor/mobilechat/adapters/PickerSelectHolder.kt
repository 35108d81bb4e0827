/*
 * Binds a picker row. The JSON body's "title" is required, because getString throws JSONException
 * when it is missing, while "options" may be absent and then binds as null. The translated label,
 * title, view model, options and message go to the layout as binding variables, and then inline
 * feedback is set up. When the body is null or not valid JSON, no variables are set, so a recycled
 * row keeps its earlier values.
 */
package com.welnolor.mobilechat.adapters

import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.viewmodels.ChatViewModel

internal class PickerSelectHolder(private val binding: ViewDataBinding, private  val viewModel: ChatViewModel) : ChatViewHolder(binding.root) {

    override fun bind(message: ADPChatMessage) {

        message.body?.let { payload ->
            val pickerPayload = parseJSONObject(payload, "ChatViewHolders")
            pickerPayload?.let {
                val title = pickerPayload.getString("title")
                val optionsArray = pickerPayload.optJSONArray("options")

                // Localize the picker label
                binding.setVariable(BR.pickerLabel, viewModel.translate("CHAT_PICKER_PLEASE_SELECT", R.string.picker_please_select))
                binding.setVariable(BR.title, title)
                // The layout receives the view model itself, alongside the options array.
                binding.setVariable(BR.viewModel, viewModel)
                binding.setVariable(BR.optionsArray, optionsArray)
                binding.setVariable(BR.message, message)
            }
        }

        // Runs even when the body could not be parsed.
        initInlineFeedback(binding, viewModel, message)
    }
}

/*
 * Renders a chat message whose body is a JSON array of options as a row of buttons. Each button
 * sends its label and value through the view model and then marks the message complete. The label
 * and value lists are parallel by index and are cleared on every bind because the holder is
 * reused.
 */
package com.welnolor.mobilechat.adapters

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.databinding.ButtonSelectRowBinding
import com.welnolor.mobilechat.databinding.ChatrowButtonselectBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseOptionsValue
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import org.json.JSONArray

class ButtonSelectViewHolder(
    private val binding: ViewDataBinding,
    private val viewModel: ChatViewModel
) : ChatViewHolder(binding.root) {
    private var optionJsonArray:JSONArray = JSONArray()
    private val optionLabels: ArrayList<String> = ArrayList()
    private val optionSendValues: ArrayList<String> = ArrayList()
    override fun bind(message: ADPChatMessage) {
        optionLabels.clear()
        optionSendValues.clear()
        registerForLateUpdate(message, viewModel)
        // This throws JSONException if the body is not a JSON array, and nothing here catches it.
        optionJsonArray = JSONArray(message.body)
        for (i in 0 until optionJsonArray.length()) {
            val option = optionJsonArray.getJSONObject(i)
            // Options whose value parses to null get no button.
            val value = parseOptionsValue(option)
            if (value != null) {
                optionSendValues.add(value)
                // optString returns an empty string for a missing label, so each option with a
                // value also adds a label. This keeps both lists the same length.
                if (option.optString("label") != null) {
                    optionLabels.add(option.optString("label"))
                } else {
                    val sendValue = parseOptionsValue(option)
                    optionSendValues.remove(sendValue)
                }
            }
        }
        // The binding must be a ChatrowButtonselectBinding, or this cast throws.
        val buttonContainer = (binding as ChatrowButtonselectBinding).buttonContainer
        // Clears buttons left from a previous message bound to this reused holder.
        buttonContainer.removeAllViews()
        for ((i, label) in optionLabels.withIndex()) {
            val buttonSelectBinding = ButtonSelectRowBinding.inflate(
                LayoutInflater.from(buttonContainer.context), buttonContainer, false)
            // The listener captures index i and uses it to read the matching label and send value
            // from the parallel lists.
            buttonSelectBinding.clickListener = View.OnClickListener {
                val sendValue = optionSendValues[i]
                viewModel.sendMessageHelper(optionLabels[i], sendValue, message)
                viewModel.complete(message, true)
            }
            buttonSelectBinding.index = i
            buttonSelectBinding.label = label
            buttonContainer.addView(buttonSelectBinding.root)
        }
        initInlineFeedback(binding, viewModel, message)
    }
}

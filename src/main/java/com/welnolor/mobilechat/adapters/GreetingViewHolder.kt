package com.welnolor.mobilechat.adapters

import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.models.ADPChatMessage
import org.json.JSONException
import org.json.JSONObject

class GreetingViewHolder(
    private val binding: ViewDataBinding
) : ChatViewHolder(binding.root) {

    override fun bind(message: ADPChatMessage) {

        val body = message.body
        // JSONObject(body) throws JSONException on malformed text. A null or malformed body gives
        // an empty object, so the intro is hidden and both texts are empty.
        val messageBody = if (body != null) {
            try {
                JSONObject(body)
            } catch (e: JSONException) {
                JSONObject()
            }
        }else JSONObject()

        binding.setVariable(BR.show_intro_text,messageBody.optBoolean("show_intro_text",false))
        binding.setVariable(BR.greeting_text,messageBody.optString("greetingText", ""))
        binding.setVariable(BR.intro_text,messageBody.optString("introText",""))
        //no inline feedback for greeting view holder
    }
}

package com.welnolor.mobilechat.adapters

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.view.View
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowResponseMessageBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.MessageType
import com.welnolor.mobilechat.utils.drawTextToBitmap
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import cb.d_2
import cb.e_2
import cb.g_2
import cb.s_2
import org.json.JSONException
import org.json.JSONObject

/**
 * Renders text messages, as markdown when the view model enables it. The renderer is built once
 * per holder, not on every bind.
 */
internal class MessageViewHolder(private val binding: ViewDataBinding, private val viewModel : ChatViewModel) : ChatViewHolder(binding.root, null) {

    private val linkMovementMethod : MovementMethod
    private val markwon : e_2

    init {
        linkMovementMethod = LinkMovementMethod.getInstance()
        markwon = e_2.a(binding.root.context)
            .a(gb.a_2.a())
            .a(s_2.a())
            .a(jb.a_2.d(true))
            .a(object : cb.a_2() {
                override fun configureConfiguration(builder: g_2.b_2) {
                    super.configureConfiguration(builder)
                    builder.i(object : d_2() {
                        // The click event is sent first, so it is recorded for every link. Text
                        // that parses as a JSON object goes to handleLink. Any other link falls
                        // back to super.resolve.
                        override fun resolve(view: View, link: String) {
                            ChatLog.d("BindingAdapter", "resolve() link = $link")
                            try {
                                // Send Telemetry click event for the link selection
                                viewModel.sendClickEventMessage(
                                    ClickEvent.TYPE.MARKDOWN_LINK,
                                    JSONObject().put("ref", link),
                                    null
                                )
                                viewModel.handleLink(JSONObject(link))
                            } catch (e: JSONException) {
                                super.resolve(view, link)
                            }
                        }
                    })
                }

            })
            .build()

    }

    override fun bind(message: ADPChatMessage) {

        binding.setVariable(BR.message, message)

        // Reset on every bind so a reused row that last showed an agent message doesn't keep its
        // avatar.
        binding.setVariable(BR.showInitials, false)
        binding.setVariable(BR.userInitials, message.getAgentInitial() ?: "")

        // The plain path wraps parseBody in a Spannable, so the binding variable gets the same
        // type either way.
        val formattedResponse =  if (viewModel.useMarkdown) message.parseMarkdown(markwon)  else Spannable.Factory.getInstance().newSpannable(message.parseBody())
        binding.setVariable(BR.formattedResponse, formattedResponse)

        // Only agent messages in the response layout get drawn initials. All others keep
        // showInitials false.
        if (message.type == MessageType.AGENT_INCOMING)  {
            // Set agent initials to display on Avatar for incoming messages
            if (binding is ChatrowResponseMessageBinding) {
                binding.setVariable(BR.showInitials, true)
                binding.imageView03.setImageBitmap(
                    drawTextToBitmap(binding.root.context, R.drawable.ava_circle_bg, message.getAgentInitial()?:""))
                binding.root.invalidate()
            }
        }

        initInlineFeedback(binding, viewModel, message)

        binding.setVariable(BR.linkMovementMethod, linkMovementMethod)
        // Applies the bindings now, so the row measures with its new content before layout.
        binding.executePendingBindings()
    }
}

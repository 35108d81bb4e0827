/*
 * Binds text message rows. Each holder builds one Markwon instance, with soft line breaks,
 * strikethrough, linkify and a custom link resolver, and reuses it for every bind. A tapped link
 * is reported as telemetry and then tried as a JSON action for the view model, falling back to the
 * default resolver. bind() fills the data-binding variables, formats the body as markdown or plain
 * text, draws an initials avatar for incoming agent messages, sets up inline feedback, and applies
 * the bindings at once.
 */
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
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import org.json.JSONException
import org.json.JSONObject

internal class MessageViewHolder(private val binding: ViewDataBinding, private val viewModel : ChatViewModel) : ChatViewHolder(binding.root) {

    /**
     * Both are built once in init and shared by all binds of this holder.
     */
    private val linkMovementMethod : MovementMethod
    private val markwon : Markwon
    // Read once, as the adapter sets the view model's flag for this holder's type.
    private val useMarkdown = viewModel.useMarkdown

    init {
        linkMovementMethod = LinkMovementMethod.getInstance()
        markwon = Markwon.builder(binding.root.context)
            .usePlugin(SoftBreakAddsNewLinePlugin.create())
            .usePlugin(StrikethroughPlugin.create())
            .usePlugin(LinkifyPlugin.create(true))
            .usePlugin(object : AbstractMarkwonPlugin() {
                override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                    super.configureConfiguration(builder)
                    builder.linkResolver(object : LinkResolverDef() {
                        // Telemetry is sent before parsing, so every tapped link is reported. A
                        // link that is not a JSON object, such as a plain web URL, makes
                        // JSONObject throw JSONException, and the default resolver handles it
                        // instead.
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

        // showInitials is reset to false on every bind because holders are recycled. It is set
        // back to true only for incoming agent messages on a response binding.
        binding.setVariable(BR.message, message)

        binding.setVariable(BR.showInitials, false)
        binding.setVariable(BR.userInitials, message.agentInitial ?: "")

        // With useMarkdown true, a body like "~~old~~ new" is rendered with strikethrough by
        // markwon. Otherwise parseBody()'s text is wrapped in a plain Spannable.
        val formattedResponse =  if (useMarkdown) message.parseMarkdown(markwon)  else Spannable.Factory.getInstance().newSpannable(message.parseBody())
        binding.setVariable(BR.formattedResponse, formattedResponse)

        // Other bindings or message types keep showInitials false and draw no avatar.
        if (message.type == MessageType.AGENT_INCOMING)  {
            // Set agent initials to display on Avatar for incoming messages
            if (binding is ChatrowResponseMessageBinding) {
                binding.setVariable(BR.showInitials, true)
                // A missing agent initial draws an empty string on the circle background.
                binding.imageView03.setImageBitmap(
                    drawTextToBitmap(binding.root.context, R.drawable.ava_circle_bg, message.agentInitial?:""))
                binding.root.invalidate()
            }
        }

        initInlineFeedback(binding, viewModel, message)

        // Handed to the layout as a binding variable so link spans in the text can be tapped.
        binding.setVariable(BR.linkMovementMethod, linkMovementMethod)
        // Applies the variables now instead of at the next frame.
        binding.executePendingBindings()
    }
}
